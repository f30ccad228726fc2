/*
 * Side drawer of the home screen: it shows the user's nickname, avatar, certification mark and
 * wallet figures, and opens other screens on tap. init requests the wallet through
 * DrawerPresenter, whose reply lands in balance(BalanceModel). Later EVENT_CHANGE_BALANCE events
 * reload the wallet from the CommonUtils cache. User info is reread from CommonUtils on every
 * onResume. The balance field, shared by these paths, gates goBondAct, and every handled click
 * closes the drawer through the hosting HomeActivity.
 */
package com.solvovan.sgj.ui.home.drawer;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.socks.library.KLog;
import com.solvovan.sgj.GlobalConfig;
import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseEvent;
import com.solvovan.sgj.base.BaseFragment;
import com.solvovan.sgj.bean.Balance;
import com.solvovan.sgj.bean.BalanceModel;
import com.solvovan.sgj.bean.UserInfo;
import com.solvovan.sgj.ui.guide.GuideActivity;
import com.solvovan.sgj.ui.home.HomeActivity;
import com.solvovan.sgj.ui.setting.SettingActivity;
import com.solvovan.sgj.ui.surprised.SurprisedActivity;
import com.solvovan.sgj.ui.user.authentication.AuthenticationActivity;
import com.solvovan.sgj.ui.user.user.UserActivity;
import com.solvovan.sgj.ui.wallet.WalletActivity;
import com.solvovan.sgj.ui.wallet.bond.BondActivity;
import com.solvovan.sgj.utils.CommonUtils;
import com.solvovan.sgj.utils.ImageLoadUtils;
import com.solvovan.sgj.utils.Remember;

public class DrawerFragment extends BaseFragment<DrawerPresenter> implements IDrawerView {
    @BindView(R.id.ivUserAvatar)
    ImageView ivUserAvatar;
    @BindView(R.id.tvUserPhone)
    TextView tvUserPhone;
    @BindView(R.id.ivPhoneStatus)
    ImageView ivPhoneStatus;
    @BindView(R.id.tvBalance)
    TextView tvBalance;
    @BindView(R.id.tvBond)
    TextView tvBond;
    @BindView(R.id.ivUserAuth)
    ImageView ivUserAuth;
    @BindView(R.id.ivBond)
    ImageView ivBond;

    /**
     * Null until the first wallet reply or reset; goBondAct refuses to open the bond screen while
     * it is null.
     */
    Balance balance;
    /**
     * Set in onResume and read by the avatar-change handler in onEvent.
     */
    UserInfo userInfo;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_drawer;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new DrawerPresenter(mContext, this);
    }

    @Override
    protected void init() {
        mPresenter.balance();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reread on each resume so edits made on other screens show when the drawer comes back.
        userInfo = CommonUtils.getUserInfo();
        if (userInfo != null) {
            tvUserPhone.setText(userInfo.getNickname());

            KLog.e(CommonUtils.getAvatarFilePath(CommonUtils.getUrl(userInfo.getAvatar())));
            ImageLoadUtils.getInstance().loadSImage(mContext, userInfo.getAvatar(), ivUserAvatar, false);
            // The mark is reset to black first, so a stale red never survives. It turns red only
            // when a remembered cert exists with id_state "1".
            UserInfo.CertBean cert = Remember.getObject("REMEMBER_CERT", UserInfo.CertBean.class);
            ivUserAuth.setImageResource(R.drawable.black);
            if (cert != null && cert.getId_state().equals("1")) {
                ivUserAuth.setImageResource(R.drawable.red);
            }
        }
    }

    @OnClick({R.id.tvUserPhone, R.id.ivUserAvatar, R.id.llLeftBondLayout, R.id.llLeftBalanceLayout, R.id.llMyWallet, R.id.llVerifyinfo, R.id.llCampaign, R.id.llGuide, R.id.llSetting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvUserPhone:
            case R.id.ivUserAvatar:
                startActivity(new Intent(mContext, UserActivity.class));
                break;
            case R.id.llLeftBondLayout:
                goBondAct();
                break;
            case R.id.llLeftBalanceLayout:
            case R.id.llMyWallet:
                startActivity(new Intent(mContext, WalletActivity.class));
                break;
            case R.id.llVerifyinfo:
                startActivity(new Intent(mContext, AuthenticationActivity.class));
                break;
            case R.id.llCampaign:
                startActivity(new Intent(mContext, SurprisedActivity.class));
                break;
            case R.id.llGuide:
                startActivity(new Intent(mContext, GuideActivity.class));
                break;
            case R.id.llSetting:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
        }
        ((HomeActivity) mContext).closeDrawer();
    }

    /**
     * Opens the bond screen only for a user whose cert has id_state "1" and only once the wallet
     * has loaded. Otherwise it shows a message and stays put.
     */
    private void goBondAct() {
        UserInfo.CertBean cert = CommonUtils.getCert();
        if (cert == null) {
            showMessage("请先实名认证");
            return;
        }
        if (cert.getId_state().equals("1")) {
            if (balance == null) {
                showMessage("数据加载中,请稍后点击");
                return;
            }
            Intent intent = new Intent(mContext, BondActivity.class);
            // The extra is true only for a non-empty deposit above 1. For example, "99" gives
            // true, while "0.5" or "" gives false.
            intent.putExtra("extra_key", !TextUtils.isEmpty(balance.getDeposit()) && Double.valueOf(balance.getDeposit()) > 1);
            startActivity(intent);
        } else {
            showMessage("请先实名认证");
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        KLog.e("errorCode " + errorCode + " errorMsg " + errorMsg);
    }

    /**
     * The bond mark uses a threshold above 0. A deposit of "0.5" therefore shows red here, yet
     * goBondAct still passes false.
     */
    @Override
    public void balance(BalanceModel data) {
        balance = data.getWallet();
        tvBalance.setText(balance.getBalance());
        tvBond.setText(balance.getDeposit());
        if (!TextUtils.isEmpty(balance.getDeposit()) && Double.valueOf(balance.getDeposit()) > 0) {
            ivBond.setImageResource(R.drawable.red);
        } else {
            ivBond.setImageResource(R.drawable.black);
        }
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        // Decodes the local file whose path is derived from the avatar URL. The view work is
        // posted through runOnUiThread, so it happens on the main thread whichever thread
        // delivered the event.
        if (event.type == GlobalConfig.EVENT_CHANGE_AVATAE) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ivUserAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ivUserAvatar.setImageBitmap(BitmapFactory.decodeFile(CommonUtils.getAvatarFilePath(CommonUtils.getUrl(userInfo.getAvatar()))));
                }
            });
        } else if (event.type == GlobalConfig.EVENT_CHANGE_BALANCE) {
            onReset();
        }
    }

    /**
     * Takes the wallet from the CommonUtils cache, which the presenters fill before calling their
     * views, instead of making a new request. Unlike balance(BalanceModel), it leaves ivBond
     * unchanged.
     */
    public void onReset() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                balance = CommonUtils.getBalance();
                tvBalance.setText(balance.getBalance());
                tvBond.setText(balance.getDeposit());
            }
        });
    }
}
