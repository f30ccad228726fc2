/*
 * Presenter for the settings screen; its only action is logout, which clears local user info and
 * notifies the server.
 */
package com.solvovan.sgj.ui.setting;

import android.content.Context;
import android.content.Intent;

import com.lzy.okgo.model.Response;
import com.solvovan.sgj.base.BasePresenter;
import com.solvovan.sgj.bean.BaseModel;
import com.solvovan.sgj.http.ApiManager;
import com.solvovan.sgj.http.JsonCallback;
import com.solvovan.sgj.ui.user.login.LoginActivity;
import com.solvovan.sgj.utils.CommonUtils;

public class SettingPresenter extends BasePresenter<ISettingView> {
    public SettingPresenter(Context mContext, ISettingView iView) {
        super(mContext, iView);
    }

    @Override
    public void release() {

    }

    /**
     * 退出登录
     */
    public void logout() {
        // Local user info is cleared before the logout request is sent.
        CommonUtils.setUserInfo(null);
        // The response is unused: onSuccess is empty, so the local logout stands whatever the
        // server replies.
        ApiManager.getInstance().post("https://api.example/user/logout", ApiManager.getInstance().getParams(), new JsonCallback<BaseModel<String>>() {
            @Override
            public void onSuccess(Response<BaseModel<String>> response) {

            }
        });
        // Opens the login screen at once, without waiting for the request.
        mContext.startActivity(new Intent(mContext, LoginActivity.class));
    }
}
