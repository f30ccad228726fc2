/*
 * Marker view interface for the ride details screen; it adds nothing to IBaseView.
 */
package com.solvovan.sgj.ui.driver;

import com.solvovan.sgj.base.IBaseView;

public interface IDriverDetailsView extends IBaseView {
}
