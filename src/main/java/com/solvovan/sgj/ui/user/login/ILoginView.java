/*
 * Contract LoginPresenter calls; loginSuccess runs after the user and token are stored.
 */
package com.solvovan.sgj.ui.user.login;

import com.solvovan.sgj.base.IBaseView;

public interface ILoginView extends IBaseView {
    void loginSuccess();
}
