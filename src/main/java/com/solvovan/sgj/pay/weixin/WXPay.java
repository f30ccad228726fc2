package com.solvovan.sgj.pay.weixin;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat Pay through the WeChat SDK. doPay checks the WeChat app first (missing or too old:
 * NO_OR_LOW_WX), then the pay parameters the server returned (missing: ERROR_PAY_PARAM), then sends
 * the pay request; WeChat's answer comes back through onResp (0 paid, -2 cancelled, else
 * ERROR_PAY).
 */
public class WXPay {

    public static final int NO_OR_LOW_WX = 1;
    public static final int ERROR_PAY_PARAM = 2;
    public static final int ERROR_PAY = 3;

    /** JSON names of the pay parameters, in the order of the PayReq fields they fill. */
    private static final String[] KEYS = {"appid", "partnerid", "prepayid", "package", "noncestr", "timestamp", "sign"};

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }

    private static WXPay mWXPay;
    private final IWXAPI mWXApi;
    private final String mAppId;
    private WXPayResultCallBack mCallback;

    private WXPay(Context context, String appId) {
        mAppId = appId;
        mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
        mWXApi.registerApp(appId);
    }

    public static void init(Context context, String appId) {
        if (mWXPay == null || !TextUtils.equals(mWXPay.mAppId, appId)) {
            mWXPay = new WXPay(context, appId);
        }
    }

    public static WXPay getInstance() {
        return mWXPay;
    }

    public IWXAPI getWXApi() {
        return mWXApi;
    }

    public void doPay(String pay_param, WXPayResultCallBack callback) {
        mCallback = callback;
        if (!mWXApi.isWXAppInstalled() || mWXApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            finish(NO_OR_LOW_WX);
            return;
        }
        String[] values = new String[KEYS.length];
        try {
            JSONObject json = new JSONObject(pay_param == null ? "" : pay_param);
            for (int i = 0; i < KEYS.length; i++) {
                values[i] = json.optString(KEYS[i]);
                if (TextUtils.isEmpty(values[i])) {
                    finish(ERROR_PAY_PARAM);
                    return;
                }
            }
        } catch (JSONException e) {
            finish(ERROR_PAY_PARAM);
            return;
        }
        PayReq req = new PayReq();
        req.appId = values[0];
        req.partnerId = values[1];
        req.prepayId = values[2];
        req.packageValue = values[3];
        req.nonceStr = values[4];
        req.timeStamp = values[5];
        req.sign = values[6];
        if (!mWXApi.sendReq(req)) {
            finish(ERROR_PAY);
        }
    }

    /**
     * WeChat's answer to the pay request (BaseResp.errCode): 0 paid, -1 failed, -2 cancelled by the
     * user; any other code counts as failed.
     */
    public void onResp(int error_code) {
        WXPayResultCallBack callback = mCallback;
        mCallback = null;
        if (callback == null) {
            return;
        }
        if (error_code == 0) {
            callback.onSuccess();
        } else if (error_code == -2) {
            callback.onCancel();
        } else {
            callback.onError(ERROR_PAY);
        }
    }

    private void finish(int error_code) {
        WXPayResultCallBack callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.onError(error_code);
        }
    }
}
