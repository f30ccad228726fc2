/*
 * Marker view contract for the payment screen, adding nothing to IBaseView.
 */
package com.solvovan.sgj.ui.pay;

import com.solvovan.sgj.base.IBaseView;

public interface IPayView extends IBaseView {
}
