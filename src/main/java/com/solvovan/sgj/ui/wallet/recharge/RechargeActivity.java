/*
 * Shows the recharge screen: the wallet balance, a two-column grid of recharge amounts to pick
 * from, and a choice between two pay channels. On start it reads the cached balance, builds an
 * empty grid and asks the presenter for the amount list, which arrives later through setData. The
 * recharge button asks the presenter to pay only when the agreement box is checked and an amount
 * has been picked, sending payType and that amount. After a payment succeeds, the presenter calls
 * paySuccess, which requests the balance again and shows the result through balance.
 */
package com.solvovan.sgj.ui.wallet.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.socialize.UMShareAPI;
import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.bean.Balance;
import com.solvovan.sgj.bean.BalanceModel;
import com.solvovan.sgj.bean.RechargeTypeInfo;
import com.solvovan.sgj.ui.setting.WebActivity;
import com.solvovan.sgj.utils.CommonUtils;

import java.util.List;

/**
 * 充值
 */

public class RechargeActivity extends BaseActivity<RechargePresenter> implements IRechargeView {


    @BindView(R.id.tvRecharge)
    TextView tvRecharge;
    @BindView(R.id.checkBox)
    CheckBox checkBox;
    @BindView(R.id.tvTopbarTitle)
    TextView tvTopbarTitle;
    @BindView(R.id.tvBalance)
    TextView tvBalance;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Wallet snapshot shown in tvBalance; it is first read from the CommonUtils cache and later
     * replaced by the server result in balance.
     */
    Balance balance;

    RechargeAdatper mAdapter;
    /**
     * The item the user last tapped; it stays null until a grid item is clicked, and while it is
     * null the pay request is refused.
     */
    RechargeTypeInfo rechargeTypeInfo;
    /**
     * Pay channel sent to the presenter as "from": "1" selects the WeChat path and "2" the Alipay
     * path.
     */
    String payType = "1";

    @Override
    protected int initLayoutId() {

        return R.layout.activity_recharge;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        mPresenter = new RechargePresenter(this, this);
        balance = CommonUtils.getBalance();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes activity results on to the Umeng SDK so it receives results for activities it
        // started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void init() {

        tvTopbarTitle.setText(R.string.string_recharge);
        tvBalance.setText(balance.getBalance());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter starts with no data because the list is loaded asynchronously and arrives
        // through setData.
        mAdapter = new RechargeAdatper(R.layout.item_recharge_type, null);
        recyclerView.setAdapter(mAdapter);

        // Returns at once; the grid stays empty until the server answers.
        mPresenter.getDatas();

        mAdapter.setEnableLoadMore(false);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Keeps the item object rather than the index, so its amount can be read when
                // Recharge is tapped.
                rechargeTypeInfo = mAdapter.getData().get(position);

                mAdapter.setSelector(position);

            }
        });

        // Every init resets to WeChat with its indicator selected, the same state that tapping
        // llWechat produces.
        payType = "1";
        findViewById(R.id.ivSelectorAlipay).setSelected(false);
        findViewById(R.id.ivSelectorWeChatPay).setSelected(true);
    }

    @OnClick({R.id.ivTopBarLeft, R.id.tvRecharge, R.id.tvRechargePol, R.id.llWechat, R.id.llAliPay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivTopBarLeft:
                finish();
                break;
            case R.id.tvRecharge:

                // The agreement check comes first, so without it the user sees the agreement
                // message even if no amount is chosen.
                if (checkBox.isChecked()) {
                    if (rechargeTypeInfo == null) {
                        showMessage("请选择充值金额");
                    } else {
                        mPresenter.getPay(payType, rechargeTypeInfo.getAmount());
                    }
                } else {
                    showMessage("请先同意充值协议");
                }

                break;

            case R.id.tvRechargePol:

                Intent infoIntent = new Intent(this, WebActivity.class);
                // Passes the string resource id as an int extra, not the resolved title text.
                infoIntent.putExtra("extra_key", R.string.recharge_pol_title);
                infoIntent.putExtra("extra_value", CommonUtils.getWebUrl("recharge_agreement"));
                startActivity(infoIntent);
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
    public void setData(List<RechargeTypeInfo> data) {

        // Replaces the whole list and redraws the grid.
        mAdapter.setNewData(data);
    }

    @Override
    public void paySuccess() {
        // The pay flow returns no balance, so the wallet is fetched again to show the new amount.
        mPresenter.balance();
    }

    @Override
    public void balance(BalanceModel data) {
        // Replacing the field means later reads of balance see the server's wallet rather than the
        // cached one.
        balance = data.getWallet();
        tvBalance.setText(balance.getBalance());
    }

    private class RechargeAdatper extends BaseQuickAdapter<RechargeTypeInfo, BaseViewHolder> {

        /**
         * Adapter position of the highlighted item; -1 matches no row, so nothing is highlighted
         * until the first tap.
         */
        int selectorInt = -1;

        public RechargeAdatper(@LayoutRes int layoutResId, @Nullable List<RechargeTypeInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RechargeTypeInfo item) {
            // For an item with amount "50" the row shows "50元"; the row whose position equals
            // selectorInt gets the red background and every other row gets the black one.
            helper.setText(R.id.tvAmount, item.getAmount() + "元")
                    .setText(R.id.tvDesc, item.getDesc())
                    .setTextColor(R.id.tvDesc, CommonUtils.getColor(item.getDesc_color()))
                    .setBackgroundRes(R.id.llLayout, helper.getAdapterPosition() == selectorInt ? R.drawable.app_red_bg : R.drawable.app_black_bg);
        }

        public void setSelector(int selector) {
            this.selectorInt = selector;
            // Rebinding every row clears the previous highlight and draws the new one in a single
            // pass.
            notifyDataSetChanged();
        }
    }
}
