/*
 * Callbacks PasswordPresenter makes into the register and reset screen; sendSmsSuccess carries the
 * countdown length.
 */
package com.solvovan.sgj.ui.user.password;

import com.solvovan.sgj.base.IBaseView;
import com.solvovan.sgj.bean.SmsInfo;

public interface IPasswordView extends IBaseView {
    void registerSuccess();
    void changeSuccess();
    void release();
    void sendSmsSuccess(SmsInfo data);
}
