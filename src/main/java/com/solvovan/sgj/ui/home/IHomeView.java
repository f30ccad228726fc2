/*
 * Callbacks through which HomePresenter hands results to the home screen; failures arrive through
 * onError from IBaseView.
 */
package com.solvovan.sgj.ui.home;

import com.solvovan.sgj.base.IBaseView;
import com.solvovan.sgj.bean.Balance;
import com.solvovan.sgj.bean.BikeInfo;
import com.solvovan.sgj.bean.GeofencesInfo;
import com.solvovan.sgj.bean.OrderCurrent;

import java.util.List;

public interface IHomeView extends IBaseView {
    void showBikes(List<BikeInfo> bikes, List<GeofencesInfo> geofences);
    void showCurrent(OrderCurrent current);
    void realUse(Balance balance);
    void checkUse();
    void useCar(BikeInfo bike);

    /**
     * type echoes the value given to HomePresenter.status, such as TYPE_FIND_BIKE from find.
     */
    void onStatus(int type,BikeInfo bike);

}
