/*
 * Callbacks CarPresenter uses to hand bike status, rent, return and command results back to the
 * screen, with showErrorFinish, onError and onBackError for failures.
 */
package com.solvovan.sgj.ui.car;

import com.solvovan.sgj.base.IBaseView;
import com.solvovan.sgj.bean.BaseModel;
import com.solvovan.sgj.bean.BikeInfo;
import com.solvovan.sgj.bean.CarBack;
import com.solvovan.sgj.bean.CarRent;

public interface ICarView extends IBaseView {
    void release();

    void onCarPause(String cmd);

    void onRent(CarRent carRent);

    void onBack(CarBack carBack);

    void onStatus(BikeInfo bikeInfo);

    void onBackError(BaseModel<CarBack> body);

    void showErrorFinish(int code, String message);
}
