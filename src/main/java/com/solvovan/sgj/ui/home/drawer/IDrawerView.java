/*
 * Single callback that receives the wallet reply DrawerPresenter fetched.
 */
package com.solvovan.sgj.ui.home.drawer;

import com.solvovan.sgj.base.IBaseView;
import com.solvovan.sgj.bean.BalanceModel;

public interface IDrawerView extends IBaseView {
    void balance(BalanceModel model);
}
