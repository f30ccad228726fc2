/*
 * Marker view contract for the surprised screen; adds nothing to IBaseView.
 */
package com.solvovan.sgj.ui.surprised;

import com.solvovan.sgj.base.IBaseView;

public interface ISurprisedView extends IBaseView{
}
