/*
 * View contract adding show, which receives the certification record or null.
 */
package com.solvovan.sgj.ui.user.authentication;

import com.solvovan.sgj.base.IBaseView;
import com.solvovan.sgj.bean.UserInfo;

public interface AuthenticationView extends IBaseView{
    void show(UserInfo.CertBean cert);
}
