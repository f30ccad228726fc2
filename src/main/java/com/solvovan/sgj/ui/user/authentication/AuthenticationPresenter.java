/*
 * Talks to the user endpoints for the certification screen. info fetches the user record, stores
 * it through CommonUtils.setUserInfo and passes its cert to the view. cert uploads one or two card
 * images and, on success, calls info again so the view redraws with the new states. Server-side
 * failures reach iView.onError with the body's code and message, and transport failures with the
 * HTTP status.
 */
package com.solvovan.sgj.ui.user.authentication;

import android.content.Context;

import com.lzy.okgo.model.Response;
import com.solvovan.sgj.base.BasePresenter;
import com.solvovan.sgj.base.MessageModel;
import com.solvovan.sgj.bean.BaseModel;
import com.solvovan.sgj.bean.LoginModel;
import com.solvovan.sgj.http.ApiManager;
import com.solvovan.sgj.http.JsonCallback;
import com.solvovan.sgj.utils.CommonUtils;

import java.io.File;

public class AuthenticationPresenter extends BasePresenter<AuthenticationView> {

    public AuthenticationPresenter(Context mContext, AuthenticationView iView) {
        super(mContext, iView);
    }

    @Override
    public void release() {

    }

    /**
     * Either file may be null; the activity passes null for a side the user has not picked, and
     * calls this only when at least one side is set.
     */
    public void cert(File idCardFile, File stuCardFile) {

        ApiManager.getInstance().uploads("https://api.app.example/user/cert", ApiManager.getInstance().getParams(), idCardFile, stuCardFile, new JsonCallback<BaseModel<LoginModel>>() {
            @Override
            public void onSuccess(Response<BaseModel<LoginModel>> response) {
                if (ApiManager.isSuccess(response.body())) {
                    iView.showMessage(new MessageModel(MessageModel.DEFAULT, "提交成功"));
                    // Re-fetching instead of updating locally lets the view take its labels and
                    // click rights from the server's new states.
                    info();
                } else
                    iView.onError(response.body().getCode(), response.body().getMessage());

            }

            @Override
            public void onError(Response<BaseModel<LoginModel>> response) {
                // A transport failure ends the upload's loading dialog and reports the HTTP status,
                // as in info().
                super.onError(response);
                iView.onError(response.code(), response.message());
            }
        });

    }

    public void info() {

        ApiManager.getInstance().get("https://api.app.example/user/info", ApiManager.getInstance().getParams(), new JsonCallback<BaseModel<LoginModel>>() {
            @Override
            public void onSuccess(Response<BaseModel<LoginModel>> response) {
                if (ApiManager.isSuccess(response.body())) {
                    // The user is saved before show runs, so the stored copy matches what the view
                    // is about to draw.
                    CommonUtils.setUserInfo(response.body().getData().getUser());
                    iView.show(response.body().getData().getUser().getCert());
                } else
                    iView.onError(response.body().getCode(), response.body().getMessage());
            }

            @Override
            public void onError(Response<BaseModel<LoginModel>> response) {
                super.onError(response);
                iView.onError(response.code(), response.message());
            }
        });

    }
}
