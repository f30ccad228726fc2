/*
 * Marker view contract for the order screen; it adds nothing to IBaseView.
 */
package com.solvovan.sgj.ui.order;

import com.solvovan.sgj.base.IBaseView;

public interface IOrderView extends IBaseView {

}
