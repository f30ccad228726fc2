/*
 * Presenter for the ride details screen. Its only work is freeing the share SDK on release, which
 * DriverDetailsActivity calls from onDestroy.
 */
package com.solvovan.sgj.ui.driver;

import android.content.Context;

import com.umeng.socialize.UMShareAPI;
import com.solvovan.sgj.base.BasePresenter;

public class DriverDetailsPresenter extends BasePresenter<IDriverDetailsView> {
    public DriverDetailsPresenter(Context mContext, IDriverDetailsView iView) {
        super(mContext, iView);
    }

    @Override
    public void release() {
        UMShareAPI.get(mContext).release();
    }
}
