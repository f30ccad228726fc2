/*
 * Shows the wallet screen. Each resume shows the cached balance at once and then asks
 * WalletPresenter for fresh data, which comes back through setData. setData stores the wallet,
 * posts a balance-change event, and fills in the balance and deposit status. Clicks close the
 * screen, open the record or recharge pages, or go to the deposit page through goBondAct.
 * goBondAct needs a cached cert whose id_state is "1" and a balance already delivered by setData.
 */
package com.solvovan.sgj.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvovan.sgj.GlobalConfig;
import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.base.BaseEvent;
import com.solvovan.sgj.bean.Balance;
import com.solvovan.sgj.bean.BalanceModel;
import com.solvovan.sgj.bean.UserInfo;
import com.solvovan.sgj.ui.wallet.bond.BondActivity;
import com.solvovan.sgj.ui.wallet.recharge.RechargeActivity;
import com.solvovan.sgj.ui.wallet.record.RecordActivity;
import com.solvovan.sgj.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

public class WalletActivity extends BaseActivity<WalletPresenter> implements IWalletView {


    /**
     * Stays null until the first successful balance answer reaches setData; goBondAct refuses to
     * open the deposit page while it is null.
     */
    Balance balance;
    @BindView(R.id.tvTopbarTitle)
    TextView tvTopbarTitle;
    @BindView(R.id.ivTopbarRight)
    ImageView ivTopbarRight;
    @BindView(R.id.tvBalance)
    TextView tvBalance;
    @BindView(R.id.tvBondInfo)
    TextView tvBondInfo;
    @BindView(R.id.tvCouponNum)
    TextView tvCouponNum;
    @BindView(R.id.tvRecharge)
    TextView tvRecharge;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        mPresenter = new WalletPresenter(this, this);
    }

    @Override
    protected void init() {
        tvTopbarTitle.setText(R.string.string_my_wallet);
        ivTopbarRight.setImageResource(R.drawable.icon_bill);
        ivTopbarRight.setVisibility(View.VISIBLE);


    }


    @OnClick({R.id.ivTopBarLeft, R.id.ivTopbarRight, R.id.tvRecharge, R.id.llBond})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivTopBarLeft:
                    finish();
                break;
            case R.id.ivTopbarRight:
                startActivity(new Intent(mContext, RecordActivity.class));
                break;
            case R.id.tvRecharge:
                startActivity(new Intent(mContext, RechargeActivity.class));
                break;
            case R.id.llBond:
                goBondAct();
                break;
        }
    }

    /**
     * Opens the deposit page only if a cached cert exists and its id_state is "1", and the balance
     * has loaded; otherwise asks for real-name verification, or to try again.
     */
    private void goBondAct() {
        UserInfo.CertBean certBean = CommonUtils.getCert();

        if (certBean == null) {
            showMessage("请先实名认证");
            return;
        }

        // Only the string "1" counts as verified; any other id_state falls through to the same
        // prompt as a missing cert.
        if (certBean.getId_state().equals("1")) {
            // The balance is set once the balance request answers, as in the drawer.
            if (balance == null) {
                showMessage("数据加载中,请稍后点击");
                return;
            }
            Intent intent = new Intent(mContext, BondActivity.class);
            // The extra is true only for a non-empty deposit above 1, e.g. "99" gives true, while
            // "1" or "" give false; BondActivity then applies its own check of deposit above 0.
            intent.putExtra("extra_key", !TextUtils.isEmpty(balance.getDeposit()) && Double.valueOf(balance.getDeposit()) > 1);
            startActivity(intent);
        } else {
            showMessage("请先实名认证");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This local shadows the field, so the cached copy only fills the text and does not by
        // itself let goBondAct proceed.
        Balance balance = CommonUtils.getBalance();
        if (balance != null)
            tvBalance.setText(balance.getBalance());
        // Refreshing on every resume means coming back from recharge or the deposit page shows
        // updated figures.
        mPresenter.balance();
    }

    @Override
    public void setData(BalanceModel data) {
        this.balance = data.getWallet();
        // Tells other EventBus subscribers the balance changed, with -1 as the event's second
        // value, before this screen's views are updated.
        EventBus.getDefault().post(new BaseEvent(GlobalConfig.EVENT_CHANGE_BALANCE, -1));
        tvBalance.setText(balance.getBalance());
        switch (balance.getRecv()) {
            case 0:
                tvBondInfo.setText("未申请");
                break;
            case 1:
                tvBondInfo.setText("已申请");
                break;
            case 2:
                tvBondInfo.setText("已打回");
                break;
        }

        // The text left showing depends only on the deposit: above 1 shows paid, while anything
        // else, including an empty deposit, shows unpaid. This is the same threshold goBondAct
        // uses.
        if (!TextUtils.isEmpty(balance.getDeposit()) && Double.valueOf(balance.getDeposit()) > 1)
            tvBondInfo.setText("已缴纳");
        else
            tvBondInfo.setText("未缴纳");

    }

}
