/*
 * Callbacks a presenter invokes after profile or avatar updates succeed.
 */
package com.solvovan.sgj.ui.user.user;

import com.solvovan.sgj.base.IBaseView;

public interface IUserView extends IBaseView {

    void updateUserInfo();

    void updateUserInfoByAvatar();
}
