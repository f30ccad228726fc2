/*
 * Sends profile edits to the user/update endpoint and, on a success body, stores the returned user
 * through CommonUtils.setUserInfo before calling the view back. update posts the five text fields,
 * including the avatar URL; upload sends the same endpoint a file plus the fields except avatar.
 * Both show a loading indicator first, which UserActivity dismisses in updateUserInfo or in its
 * avatar event handler.
 */
package com.solvovan.sgj.ui.user.user;

import android.content.Context;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.socks.library.KLog;
import com.solvovan.sgj.base.BasePresenter;
import com.solvovan.sgj.bean.BaseModel;
import com.solvovan.sgj.bean.LoginModel;
import com.solvovan.sgj.bean.UserInfo;
import com.solvovan.sgj.http.ApiManager;
import com.solvovan.sgj.http.JsonCallback;
import com.solvovan.sgj.utils.CommonUtils;

import java.io.File;

public class UserPresenter extends BasePresenter<IUserView> {

    public UserPresenter(Context mContext, IUserView iView) {
        super(mContext, iView);
    }

    @Override
    public void release() {

    }

    /**
     * Expects a record whose fields all hold what the server should keep, since every call resends
     * all five.
     */
    public void update(UserInfo userInfo) {
        iView.showLoading("更新中",null);
        ApiManager.getInstance().post("https://api.app.example/user/update",
                ApiManager.getInstance().getParams(
                        "name",userInfo.getName(),
                        "sex",userInfo.getSex(),
                        "birthday",userInfo.getBirthday(),
                        "nickname",userInfo.getNickname(),
                        "avatar",userInfo.getAvatar()
                        ),
                new JsonCallback<BaseModel<LoginModel>>() {
            @Override
            public void onSuccess(Response<BaseModel<LoginModel>> response) {
                if(ApiManager.isSuccess(response.body())) {
                    // The stored user is what the view rereads next, so the screen shows the
                    // server's values rather than the local edits.
                    CommonUtils.setUserInfo(response.body().getData().getUser());
                    iView.updateUserInfo();
                }
            }
        });
    }

    /**
     * avatar is left out of the parameters; the image goes as the file part instead.
     */
    public void upload(UserInfo userInfo, File file) {
        iView.showLoading("更新中",null);
        ApiManager.getInstance().upload("https://api.app.example/user/update",
                ApiManager.getInstance().getParams(
                        "name",userInfo.getName(),
                        "sex",userInfo.getSex(),
                        "birthday",userInfo.getBirthday(),
                        "nickname",userInfo.getNickname()
        ),file,
                new JsonCallback<BaseModel<LoginModel>>() {
                    @Override
                    public void onSuccess(Response<BaseModel<LoginModel>> response) {
                        if(ApiManager.isSuccess(response.body())) {
                            CommonUtils.setUserInfo(response.body().getData().getUser());
                            iView.updateUserInfoByAvatar();
                        }else{
                            // A non-success body goes to the view's error handler with the
                            // server's code and message.
                            iView.onError(response.body().getCode(),response.body().getMessage());
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // Progress is only logged.
                        KLog.d(progress.toString());
                    }
                });
    }
}
