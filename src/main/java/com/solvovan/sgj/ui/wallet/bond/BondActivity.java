/*
 * Deposit page. It takes from the launching intent whether a deposit is already held, then picks
 * the amount from the cached cert: 299 for a verified id, or 99 when the student state is also
 * "1". checkBond then shows either a refund button or a payment form. The main button calls
 * BondPresenter's recv or getPay with the chosen payType and amount. A successful payment comes
 * back through paySuccess, which marks the deposit held and redraws the page.
 */
package com.solvovan.sgj.ui.wallet.bond;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.bean.Balance;
import com.solvovan.sgj.bean.UserInfo;
import com.solvovan.sgj.utils.CommonUtils;

public class BondActivity extends BaseActivity<BondPresenter> implements IBondView {


    @BindView(R.id.tvTopbarTitle)
    TextView tvTopbarTitle;
    @BindView(R.id.tvBondNum)
    TextView tvBondNum;
    @BindView(R.id.llPayType)
    LinearLayout llPayType;
    @BindView(R.id.bondBack)
    TextView bondBack;

    Balance balance;

    boolean isBond;
    /**
     * Stays "99" when id_state is not "1"; it is sent as a whole-number string and shown with
     * ".00" appended.
     */
    String bondMoney = "99";
    /**
     * Sent as "from": BondPresenter takes "2" as the Alipay path and any other value as the WXPay
     * path.
     */
    String payType = "1";

    @Override
    protected int initLayoutId() {
        return R.layout.activity_pay_bond;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        mPresenter = new BondPresenter(this, this);
        // Read before init runs, so checkBond already sees the caller's flag; it is false when the
        // extra is absent.
        isBond = getIntent().getBooleanExtra("extra_key", false);
    }

    @Override
    protected void init() {
        tvTopbarTitle.setText("保证金");
        // checkBond calls balance.getDeposit(), so a balance is expected in the cache by this
        // point.
        balance = CommonUtils.getBalance();
        UserInfo.CertBean certBean = CommonUtils.getCert();
        if (certBean.getId_state().equals("1")) {
            bondMoney = "299";
            if (certBean.getStu_state().equals("1")) bondMoney = "99";
        } else {
            showMessage("请先实名认证");
        }
        // A verified student, for example, sees "¥ 99.00".
        tvBondNum.setText("¥ " + bondMoney + ".00");
        checkBond();

        // Starts on the WXPay choice, matching the "1" code and the selector states set below.
        payType = "1";
        findViewById(R.id.ivSelectorAlipay).setSelected(false);
        findViewById(R.id.ivSelectorWeChatPay).setSelected(true);
    }

    private void checkBond() {
        // A deposit already known to be held (just paid, or reported by the caller) stays held.
        // Otherwise any positive deposit in the cached balance counts as held, and an empty deposit
        // counts as none; the cache is read on every call.
        isBond = isBond || !TextUtils.isEmpty(balance.getDeposit()) && Double.valueOf(balance.getDeposit()) > 0;
        if (isBond) {
            llPayType.setVisibility(View.GONE);
            bondBack.setBackgroundResource(R.drawable.app_bg_radius5_grey);
            bondBack.setText("退还保证金");
        } else {
            tvTopbarTitle.setText("缴纳金缴纳");
            llPayType.setVisibility(View.VISIBLE);
            bondBack.setBackgroundResource(R.drawable.app_bg_radius5);
            bondBack.setText("确定");
        }
    }

    @OnClick({R.id.ivTopBarLeft, R.id.bondBack, R.id.llWechat, R.id.llAliPay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivTopBarLeft:
                finish();
                break;
            case R.id.bondBack:
                // A held deposit turns the button into a refund request; otherwise it starts a
                // payment with the current type and amount.
                if (isBond) {
                    mPresenter.recv();
                } else {
                    mPresenter.getPay(payType, bondMoney);
                }
                break;
            case R.id.llWechat:
                payType = "1";
                findViewById(R.id.ivSelectorAlipay).setSelected(false);
                findViewById(R.id.ivSelectorWeChatPay).setSelected(true);
                break;
            case R.id.llAliPay:
                payType = "2";
                findViewById(R.id.ivSelectorAlipay).setSelected(true);
                findViewById(R.id.ivSelectorWeChatPay).setSelected(false);
                break;
        }
    }

    @Override
    public void paySuccess() {
        // Setting the flag keeps the page in its held state even though the cached balance is not
        // updated here.
        isBond = true;
        checkBond();
    }

}
