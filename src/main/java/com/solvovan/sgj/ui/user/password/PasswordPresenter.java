/*
 * Sends the three requests of the register and reset screen and maps each JSON reply onto
 * IPasswordView. getVerificationCode asks for an SMS code with type reg or forgot and passes the
 * reply's SmsInfo to sendSmsSuccess, which starts the countdown. register and forget send phone,
 * password and code to separate endpoints. On a passing reply both store the returned user and
 * token through CommonUtils before telling the view; on a failing reply both pass the body's code
 * and message to onError.
 */
package com.solvovan.sgj.ui.user.password;

import android.content.Context;

import com.lzy.okgo.model.Response;
import com.solvovan.sgj.base.BasePresenter;
import com.solvovan.sgj.bean.BaseModel;
import com.solvovan.sgj.bean.LoginModel;
import com.solvovan.sgj.bean.SmsInfo;
import com.solvovan.sgj.http.ApiManager;
import com.solvovan.sgj.http.JsonCallback;
import com.solvovan.sgj.utils.CommonUtils;

public class PasswordPresenter extends BasePresenter<IPasswordView> {

    public PasswordPresenter(Context mContext, IPasswordView iView) {
        super(mContext, iView);
    }


    @Override
    public void release() {
        // Cancelling the countdown is left to the view, which owns the timer.
        iView.release();
    }

    public void getVerificationCode(String phoneNum, String type) {
        // Only the success branch reaches the view; a reply that fails isSuccess calls nothing
        // here, so the button stays enabled and no countdown starts.
        ApiManager.getInstance().post("https://api.sample-service.example/sms",
                ApiManager.getInstance().getParams("type", type, "phone", phoneNum),
                new JsonCallback<BaseModel<SmsInfo>>() {

                    @Override
                    public void onSuccess(Response<BaseModel<SmsInfo>> response) {
                        if (ApiManager.isSuccess(response.body())) {
                            iView.sendSmsSuccess(response.body().getData());
                        }
                    }
                });
    }

    public void register(String phoneNum, String password, String verificationCode) {
        // Shown before the request; registerSuccess dismisses it on the success path.
        iView.showLoading();
        ApiManager.getInstance().post("https://api.sample-service.example/user/reg",
                ApiManager.getInstance().getParams("phone", phoneNum, "password", password, "code", verificationCode),
                new JsonCallback<BaseModel<LoginModel>>() {
                    @Override
                    public void onSuccess(Response<BaseModel<LoginModel>> response) {
                        // On success the user info and its token are stored, as at login.
                        if (ApiManager.isSuccess(response.body())) {
                            CommonUtils.setUserInfo(response.body().getData().getUser());
                            CommonUtils.setToken(response.body().getData().getUser().getToken());
                            iView.registerSuccess();
                        } else {
                            iView.onError(response.body().getCode(), response.body().getMessage());
                        }
                    }

                });
    }

    public void forget(String phoneNum, String password, String verificationCode) {
        // Same three parameters under the same keys as register, but a passing reply ends in
        // changeSuccess instead of registerSuccess.
        ApiManager.getInstance().post("https://api.sample-service.example/user/forgot",
                ApiManager.getInstance().getParams("phone", phoneNum, "password", password, "code", verificationCode),
                new JsonCallback<BaseModel<LoginModel>>() {
                    @Override
                    public void onSuccess(Response<BaseModel<LoginModel>> response) {
                        // Stores the user and token just as register does, so HomeActivity, opened
                        // by changeSuccess, finds them stored as it does after login.
                        if (ApiManager.isSuccess(response.body())) {
                            CommonUtils.setUserInfo(response.body().getData().getUser());
                            CommonUtils.setToken(response.body().getData().getUser().getToken());
                            iView.changeSuccess();
                        } else {
                            iView.onError(response.body().getCode(), response.body().getMessage());
                        }
                    }

                });
    }
}
