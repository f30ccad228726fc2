/*
 * View contract for the feedback screen, adding nothing to IBaseView.
 */
package com.solvovan.sgj.ui.feedback;

import com.solvovan.sgj.base.IBaseView;

public interface IFeedbackView extends IBaseView{
}
