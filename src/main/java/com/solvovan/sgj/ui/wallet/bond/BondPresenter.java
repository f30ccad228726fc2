/*
 * Runs the deposit's network and payment steps for IBondView. getPay posts the payment request
 * with type "1", then passes the returned ret to the Alipay or WXPay wrapper depending on from.
 * Those callbacks toast the outcome and call paySuccess only on success. recv requests the refund
 * and passes the server's code and message to the view's onError whatever the outcome.
 */
package com.solvovan.sgj.ui.wallet.bond;

import android.content.Context;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.solvovan.sgj.App;
import com.solvovan.sgj.base.BasePresenter;
import com.solvovan.sgj.bean.BaseModel;
import com.solvovan.sgj.bean.PayModel;
import com.solvovan.sgj.http.ApiManager;
import com.solvovan.sgj.http.JsonCallback;
import com.solvovan.sgj.pay.alipay.Alipay;
import com.solvovan.sgj.pay.weixin.WXPay;

public class BondPresenter extends BasePresenter<IBondView> {
    public BondPresenter(Context mContext, IBondView iView) {
        super(mContext, iView);
    }

    @Override
    public void release() {

    }


    public void recv() {
        ApiManager.getInstance().get("https://api.wallet-service.example/wallet/recv", ApiManager.getInstance().getParams(), new JsonCallback<BaseModel<String>>() {
            @Override
            public void onSuccess(Response<BaseModel<String>> response) {
                // Neither the code nor the message is checked here, so the view reports the
                // server's reply in every case.
                iView.onError(response.body().getCode(), response.body().getMessage());
            }
        });
    }


    /**
     * 微信支付
     */
    private void doWXPay(String pay_param) {
        // Initialisation runs on every payment, before getInstance is used.
        WXPay.init(mContext, "YOUR_WECHAT_APP_ID");
        WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(App.getAppContext(), "支付成功", Toast.LENGTH_SHORT).show();
                iView.paySuccess();
            }
            @Override
            public void onError(int error_code) {
                // Codes 1 to 3 map to app missing or too old, bad parameters, and failure; any
                // other code shows nothing.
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


    /**
     * 支付宝支付
     */
    private void doAlipay(String pay_param) {
        new Alipay(mContext, pay_param, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                iView.paySuccess();
            }
            @Override
            public void onDealing() {
                // A pending result does not call paySuccess, so the page stays in its payment
                // state.
                Toast.makeText(mContext, "支付处理中...", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError(int error_code) {
                // Codes outside 1 to 3 fall to the generic error toast.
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


    public void getPay(String from, String amount) {
        // Example body: from "1", type "1", amount "99" for a verified student paying through
        // WXPay.
        ApiManager.getInstance().post("https://api.wallet-service.example/wallet/pay", ApiManager.getInstance().getParams("from", from, "type", "1", "amount", amount), new JsonCallback<BaseModel<PayModel>>() {
            @Override
            public void onSuccess(Response<BaseModel<PayModel>> response) {
                if (ApiManager.isSuccess(response.body())) {
                    // The ret shape depends on the path: for "2" it is read as a plain string,
                    // otherwise as a JSON object serialised to text. Responses that fail isSuccess
                    // start no payment.
                    if (from.equals("2")) {
                        doAlipay(response.body().getData().getRet().getAsString());
                    } else {
                        doWXPay(response.body().getData().getRet().getAsJsonObject().toString());
                    }
                }
            }
        });
    }

}
