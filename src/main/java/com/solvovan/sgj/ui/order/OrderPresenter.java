/*
 * Presenter for the order screen; it only passes context and view to BasePresenter, and release
 * frees nothing.
 */
package com.solvovan.sgj.ui.order;

import android.content.Context;

import com.solvovan.sgj.base.BasePresenter;

public class OrderPresenter extends BasePresenter<IOrderView> {
    public OrderPresenter(Context mContext, IOrderView iView) {
        super(mContext, iView);
    }

    @Override
    public void release() {

    }
}
