/*
 * Wraps one Alipay PayTask call. The object stores the context, order string and callback; doPay
 * hands them to a new thread, and deliver maps the returned status onto exactly one callback
 * method. Each doPay starts its own thread, so calling it twice starts two payments.
 */
package com.solvovan.sgj.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Runs one Alipay payment for the order string the server returned. PayTask blocks, so it runs on
 * a background thread; the outcome is posted to the main thread: "9000" paid, "8000" still being
 * processed, "6001" cancelled, "6002" network error, no status a result that could not be read,
 * anything else a failed payment.
 */
public class Alipay {

    /**
     * Codes passed to onError: an unreadable result, a failed payment, a network error.
     */
    public static final int ERROR_RESULT = 1;
    public static final int ERROR_PAY = 2;
    public static final int ERROR_NETWORK = 3;

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }

    private final Context mContext;
    private final String mParams;
    private final AlipayResultCallBack mCallback;
    /**
     * Bound to the main looper, so callbacks can touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Alipay(Context context, String params, AlipayResultCallBack callback) {
        mContext = context;
        mParams = params;
        mCallback = callback;
    }

    public void doPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result;
                try {
                    // A context that is not an Activity gives PayTask null; true asks the SDK to
                    // show its own loading view.
                    result = new PayTask(mContext instanceof Activity ? (Activity) mContext : null).payV2(mParams, true);
                } catch (RuntimeException e) {
                    // A runtime failure inside the SDK becomes a null result, which deliver
                    // reports as ERROR_RESULT.
                    result = null;
                }
                // Only resultStatus is read; the other result fields are dropped.
                final String status = result == null ? null : result.get("resultStatus");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(status);
                    }
                });
            }
        }, "alipay").start();
    }

    private void deliver(String status) {
        // Without a callback the outcome is dropped.
        if (mCallback == null) {
            return;
        }
        // A null or empty status means the result could not be read.
        if (TextUtils.isEmpty(status)) {
            mCallback.onError(ERROR_RESULT);
            return;
        }
        switch (status) {
            case "9000":
                mCallback.onSuccess();
                break;
            case "8000":
                mCallback.onDealing();
                break;
            case "6001":
                mCallback.onCancel();
                break;
            case "6002":
                mCallback.onError(ERROR_NETWORK);
                break;
            // Any other status, including unknown ones, counts as a failed payment.
            default:
                mCallback.onError(ERROR_PAY);
                break;
        }
    }
}
