/*
 * Lets the presenter tell the deposit page that a payment succeeded.
 */
package com.solvovan.sgj.ui.wallet.bond;

import com.solvovan.sgj.base.IBaseView;

public interface IBondView extends IBaseView{
    void paySuccess();
}
