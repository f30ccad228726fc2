/*
 * Sends the phone number and password as a post request and turns the JSON reply into a view call.
 * A reply that passes ApiManager.isSuccess has its user and that user's token stored through
 * CommonUtils before loginSuccess runs, so the next screen can read them. A failing reply, or a
 * failed request, reaches the view as onError with a code and message.
 */
package com.solvovan.sgj.ui.user.login;

import android.content.Context;

import com.lzy.okgo.model.Response;
import com.solvovan.sgj.base.BasePresenter;
import com.solvovan.sgj.bean.BaseModel;
import com.solvovan.sgj.bean.LoginModel;
import com.solvovan.sgj.http.ApiManager;
import com.solvovan.sgj.http.JsonCallback;
import com.solvovan.sgj.utils.CommonUtils;

public class LoginPresenter extends BasePresenter<ILoginView> {

    public LoginPresenter(Context mContext, ILoginView iView) {
        super(mContext, iView);
    }


    @Override
    public void release() {

    }

    public void login(String phoneNum, String password) {
        // Shown before the request goes out; LoginActivity.loginSuccess dismisses it on the
        // success path.
        iView.showLoading("请稍后",null);
        // getParams takes alternating key and value arguments, here phone then password.
        ApiManager.getInstance().post("https://api.sample-service.example/user/login",
                ApiManager.getInstance().getParams("phone", phoneNum, "password", password),
                new JsonCallback<BaseModel<LoginModel>>() {

                    @Override
                    public void onSuccess(Response<BaseModel<LoginModel>> response) {
                        if (ApiManager.isSuccess(response.body())) {
                            CommonUtils.setUserInfo(response.body().getData().getUser());
                            CommonUtils.setToken(response.body().getData().getUser().getToken());
                            iView.loginSuccess();
                        } else {
                            iView.onError(response.body().getCode(), response.body().getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<BaseModel<LoginModel>> response) {
                        super.onError(response);
                        // Uses the code and message of the HTTP response itself, while onSuccess's
                        // failing branch uses the code and message carried inside the body.
                        iView.onError(response.code(),response.message());
                    }
                });
    }
}
