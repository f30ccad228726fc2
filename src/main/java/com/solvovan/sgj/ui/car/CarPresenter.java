/*
 * Sends the car screen's bike requests through the shared ApiManager and turns each reply into a
 * call on ICarView. The requests are status lookup, scan-to-rent, return, ride command, find and
 * unlock. Each callback overrides only onSuccess and tests the reply body with
 * ApiManager.isSuccess to choose between the success and error paths. Only return and ride command
 * show a loading indicator while their request is in flight.
 */
package com.solvovan.sgj.ui.car;

import android.content.Context;

import com.lzy.okgo.model.Response;
import com.solvovan.sgj.base.BasePresenter;
import com.solvovan.sgj.bean.BaseModel;
import com.solvovan.sgj.bean.BikeInfo;
import com.solvovan.sgj.bean.CarBack;
import com.solvovan.sgj.bean.CarRent;
import com.solvovan.sgj.http.ApiManager;
import com.solvovan.sgj.http.JsonCallback;

public class CarPresenter extends BasePresenter<ICarView> {
    public CarPresenter(Context mContext, ICarView iView) {
        super(mContext, iView);
    }

    /**
     * Called on teardown; this presenter hands all cleanup to ICarView.release.
     */
    @Override
    public void release() {
        iView.release();
    }


    //单车状态
    public void status(String bike_id,String bike_num){
        // status is the only GET here; the others are POSTs. getParams takes key, value pairs, so
        // this sends bike_id and bike_num. A failed reply goes to showErrorFinish with the
        // server's code and message.
        ApiManager.getInstance().get("https://api.rideshare.example/bike/status", ApiManager.getInstance().getParams("bike_id",bike_id,"bike_num", bike_num), new JsonCallback<BaseModel<BikeInfo>>() {
            @Override
            public void onSuccess(Response<BaseModel<BikeInfo>> response) {
                if (ApiManager.isSuccess(response.body())) {
                    iView.onStatus(response.body().getData());
                } else {
                    iView.showErrorFinish(response.body().getCode(), response.body().getMessage());
                }
            }
        });
    }

    //单车扫码租赁
    public void rent(String lng, String lat, String bike_num) {
        // Posts the user's longitude and latitude as strings with the scanned bike number. The
        // CarRent data reaches onRent only when isSuccess passes.
        ApiManager.getInstance().post("https://api.rideshare.example/bike/rent", ApiManager.getInstance().getParams("lng", lng, "lat", lat, "bike_num", bike_num), new JsonCallback<BaseModel<CarRent>>() {
            @Override
            public void onSuccess(Response<BaseModel<CarRent>> response) {
                if (ApiManager.isSuccess(response.body())) {
                    iView.onRent(response.body().getData());
                } else {
                    iView.showErrorFinish(response.body().getCode(), response.body().getMessage());
                }
            }
        });
    }

    //单车归还
    public void back(String lng, String lat, String diu) {
        // The indicator is shown before the request is sent, and the callback dismisses it only on
        // the success branch.
        iView.showLoading("加载中", null);
        ApiManager.getInstance().post("https://api.rideshare.example/bike/back", ApiManager.getInstance().getParams("lng", lng, "lat", lat,"diu",diu), new JsonCallback<BaseModel<CarBack>>() {
            @Override
            public void onSuccess(Response<BaseModel<CarBack>> response) {
                if (ApiManager.isSuccess(response.body())) {
                    iView.dismissLoading();
                    iView.onBack(response.body().getData());
                } else {
                    //错误情况
                    iView.onBackError(response.body());

                }
            }
        });
    }

    //单车操作
    public void pause(final String cmd) {
        iView.showLoading("加载中", null);
        // cmd is final so the anonymous callback can pass the same command back to onCarPause,
        // which tells the view which operation succeeded.
        ApiManager.getInstance().post("https://api.rideshare.example/bike/pause", ApiManager.getInstance().getParams("cmd", cmd), new JsonCallback<BaseModel<String>>() {
            @Override
            public void onSuccess(Response<BaseModel<String>> response) {
                // Dismissed before the success test, so the indicator closes on both branches.
                // Failures go to the general onError rather than showErrorFinish.
                iView.dismissLoading();
                if (ApiManager.isSuccess(response.body())) {
                    iView.onCarPause(cmd);
                } else {
                    iView.onError(response.body().getCode(),response.body().getMessage());
                }

            }
        });
    }

    //寻车
    public void find(String bike_num){
        ApiManager.getInstance().post("https://api.rideshare.example/bike/find", ApiManager.getInstance().getParams("bike_num",bike_num), new JsonCallback<BaseModel<String>>() {
            @Override
            public void onSuccess(Response<BaseModel<String>> response) {
                // A successful find is not reported to the view; only a failure reaches
                // showErrorFinish.
                if (!ApiManager.isSuccess(response.body())) {
                    iView.showErrorFinish(response.body().getCode(), response.body().getMessage());
                }
            }
        });
    }

    //单车开锁
    public void unlock(String bike_num){
        ApiManager.getInstance().post("https://api.rideshare.example/bike/unlock", ApiManager.getInstance().getParams("bike_num", bike_num), new JsonCallback<BaseModel<String>>() {
            @Override
            public void onSuccess(Response<BaseModel<String>> response) {
                // Same as find: only a failed unlock is reported, through showErrorFinish.
                if (!ApiManager.isSuccess(response.body())) {
                    iView.showErrorFinish(response.body().getCode(), response.body().getMessage());
                }
            }
        });
    }
}
