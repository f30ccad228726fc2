/*
 * Talks to the wallet server for the recharge screen and starts the two payment SDKs. getDatas
 * fetches the recharge options and balance fetches the wallet; each passes data to the view only
 * when ApiManager.isSuccess accepts the response body, and otherwise sends nothing to the view.
 * getPay asks the server for payment parameters and hands them to doAlipay or doWXPay, depending
 * on the channel. When either SDK reports success, the presenter shows a toast and calls the
 * view's paySuccess, which leads back into balance; errors, cancels and pending results only show
 * toasts.
 */
package com.solvovan.sgj.ui.wallet.recharge;

import android.content.Context;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.socks.library.KLog;
import com.solvovan.sgj.App;
import com.solvovan.sgj.base.BasePresenter;
import com.solvovan.sgj.bean.BalanceModel;
import com.solvovan.sgj.bean.BaseModel;
import com.solvovan.sgj.bean.PayModel;
import com.solvovan.sgj.bean.RechargeModel;
import com.solvovan.sgj.http.ApiManager;
import com.solvovan.sgj.http.JsonCallback;
import com.solvovan.sgj.pay.alipay.Alipay;
import com.solvovan.sgj.pay.weixin.WXPay;
import com.solvovan.sgj.utils.CommonUtils;

public class RechargePresenter extends BasePresenter<IRechargeView> {

    public RechargePresenter(Context mContext, IRechargeView iView) {
        super(mContext, iView);
    }

    @Override
    public void release() {

    }

    public void balance() {
        // Sends only the base parameters from getParams, with no extra fields.
        ApiManager.getInstance().post(
                "https://api.appserver.example/wallet/balance",
                ApiManager.getInstance().getParams(),
                new JsonCallback<BaseModel<BalanceModel>>() {
                    @Override
                    public void onSuccess(Response<BaseModel<BalanceModel>> response) {
                        if (ApiManager.isSuccess(response.body())) {

                            // Updates the shared cache before the view, so any later
                            // CommonUtils.getBalance call returns the fresh wallet.
                            CommonUtils.setBalance(response.body().getData().getWallet());

                            iView.balance(response.body().getData());
                        }
                    }
                }
        );

    }

    public void getDatas() {
        ApiManager.getInstance().get(
                "https://api.appserver.example/wallet/list",
                ApiManager.getInstance().getParams(),
                new JsonCallback<BaseModel<RechargeModel>>() {
                    @Override
                    public void onSuccess(Response<BaseModel<RechargeModel>> response) {
                        if (ApiManager.isSuccess(response.body())) {
                            // Only the list is passed on; RechargeModel's other content is not
                            // used here.
                            iView.setData(response.body().getData().getList());
                        }
                    }
                }
        );
    }


    /**
     * pay_param is the JSON object string that getPay builds from the server's ret field.
     */
    private void doWXPay(String pay_param) {
        KLog.e("开始微信支付");
        // Runs init with the context and app id on every payment, before getInstance is used.
        WXPay.init(mContext, "YOUR_WECHAT_APP_ID");
        WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(App.getAppContext(), "支付成功", Toast.LENGTH_SHORT).show();
                iView.paySuccess();
            }

            @Override
            public void onError(int error_code) {
                // Only codes 1 to 3 show a message; any other code falls through with no feedback
                // because there is no default branch.
                switch (error_code) {
                    case 1:
                        Toast.makeText(mContext, "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(mContext, "参数错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(App.getAppContext(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        });
    }



    private void doAlipay(String pay_param) {
        // A new Alipay object is built for each payment and doPay starts it straight away.
        new Alipay(mContext, pay_param, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                iView.paySuccess();
            }

            @Override
            public void onDealing() {
                // A pending result only shows a toast; paySuccess is not called, so the balance is
                // not refreshed.
                Toast.makeText(mContext, "支付处理中...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int error_code) {
                // Unlike the WeChat path, codes outside 1 to 3 reach the generic default message.
                switch (error_code) {
                    case 1:
                        Toast.makeText(mContext, "支付失败:支付结果解析错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(mContext, "支付错误:支付码支付失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(mContext, "支付失败:网络连接错误", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(mContext, "支付错误", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(mContext, "支付取消", Toast.LENGTH_SHORT).show();
            }
        }).doPay();
    }

    /**
     * @param from   from:来源 [1:微信支付 2:支付宝支付]
     * @param amount 充值金额
     */
    public void getPay(final String from, String amount) {

        // The "type" parameter is fixed at "2" for every request; from and amount come from the
        // caller unchanged.
        ApiManager.getInstance().post(
                "https://api.appserver.example/wallet/pay",
                ApiManager.getInstance().getParams("from", from, "type", "2", "amount", amount),
                new JsonCallback<BaseModel<PayModel>>() {
                    @Override
                    public void onSuccess(Response<BaseModel<PayModel>> response) {

                        if (ApiManager.isSuccess(response.body())) {
                            // Any value other than "2", including "1", takes the WeChat branch.
                            if (from.equals("2")) {
                                // 支付宝
                                doAlipay(response.body().getData().getRet().getAsString());
                            } else {
                                // 微信

                                doWXPay(response.body().getData().getRet().getAsJsonObject().toString());

                            }
                        }

                    }
                }
        );
    }
}
