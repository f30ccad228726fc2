/*
 * Base for presenters that keeps a Context and a view of type T for subclasses to use. Each
 * subclass must implement release().
 */
package com.solvovan.sgj.base;

import android.content.Context;

public abstract class BasePresenter<T extends IBaseView> {

    protected T iView;
    protected Context mContext;

    public BasePresenter(Context context,T iView) {
        this.mContext = context;
        this.iView = iView;
    }

    public abstract void release();
}
