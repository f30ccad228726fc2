/*
 * Presenter for the payment screen; it passes context and view to BasePresenter, and release frees
 * nothing.
 */
package com.solvovan.sgj.ui.pay;

import android.content.Context;

import com.solvovan.sgj.base.BasePresenter;

public class PayPresenter extends BasePresenter<IPayView> {
    public PayPresenter(Context mContext, IPayView iView) {
        super(mContext, iView);
    }

    @Override
    public void release() {

    }
}
