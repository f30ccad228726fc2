/*
 * Feedback presenter that only hands the context and view to BasePresenter. It holds nothing for
 * release to free.
 */
package com.solvovan.sgj.ui.feedback;

import android.content.Context;

import com.solvovan.sgj.base.BasePresenter;

public class FeedbackPresenter extends BasePresenter<IFeedbackView> {
    public FeedbackPresenter(Context mContext, IFeedbackView iView) {
        super(mContext, iView);
    }

    @Override
    public void release() {

    }
}
