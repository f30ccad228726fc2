/*
 * Presenter that only hands context and view to BasePresenter; release has nothing to free.
 */
package com.solvovan.sgj.ui.surprised;

import android.content.Context;

import com.solvovan.sgj.base.BasePresenter;

public class SurprisedPresenter extends BasePresenter<ISurprisedView>{

    public SurprisedPresenter(Context mContext, ISurprisedView iView) {
        super(mContext, iView);
    }

    @Override
    public void release() {

    }
}
