/*
 * Sends the home screen's HTTP requests through the ApiManager singleton and routes each parsed
 * reply back to the IHomeView, or into the CommonUtils cache. Every callback first checks the body
 * with ApiManager.isSuccess. On success the data goes to a view method, to CommonUtils, or to
 * both. On failure, where it is handled, the server's code and message go to iView.onError.
 * current issues three requests back to back without waiting for any of them, so their replies can
 * arrive in any order. find chains into status once the server accepts it.
 */
package com.solvovan.sgj.ui.home;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.lzy.okgo.model.Response;
import com.socks.library.KLog;
import com.solvovan.sgj.GlobalConfig;
import com.solvovan.sgj.base.BasePresenter;
import com.solvovan.sgj.bean.BalanceModel;
import com.solvovan.sgj.bean.BaseModel;
import com.solvovan.sgj.bean.BikeInfo;
import com.solvovan.sgj.bean.CarModel;
import com.solvovan.sgj.bean.LoginModel;
import com.solvovan.sgj.bean.OrderCurrent;
import com.solvovan.sgj.http.ApiManager;
import com.solvovan.sgj.http.JsonCallback;
import com.solvovan.sgj.utils.CommonUtils;

public class HomePresenter extends BasePresenter<IHomeView> {
    public HomePresenter(Context mContext, IHomeView iView) {
        super(mContext, iView);
    }

    /**
     * Empty because the presenter keeps no state of its own: every reply is passed straight to the
     * view or to CommonUtils.
     */
    @Override
    public void release() {

    }

    /**
     * Asks for bikes within distance of point, with each number sent as a string; for example, lng
     * 116.4, lat 39.9 and distance 500 become "116.4", "39.9" and "500". Bikes and geofences from
     * one reply reach the view together.
     */
    public void bike(LatLng point, int distance) {
        ApiManager.getInstance().get("https://api.bikeshare.example/bike", ApiManager.getInstance().getParams("lng", point.longitude + "", "lat", point.latitude + "", "distance", distance + ""), new JsonCallback<BaseModel<CarModel>>() {
            @Override
            public void onSuccess(Response<BaseModel<CarModel>> response) {
                // There is no onError override here, so transport failures get only JsonCallback's
                // default handling and never reach iView.
                if (ApiManager.isSuccess(response.body())) {
                    iView.showBikes(response.body().getData().getBikes(), response.body().getData().getGeofences());
                } else {
                    iView.onError(response.body().getCode(), response.body().getMessage());
                }
            }
        });
    }

    /**
     * Fetches the user's current rental order, passing no parameters of its own to getParams, and
     * hands the data to showCurrent.
     */
    public void currentRent() {
        ApiManager.getInstance().get("https://api.bikeshare.example/order/rent", ApiManager.getInstance().getParams(), new JsonCallback<BaseModel<OrderCurrent>>() {
            @Override
            public void onSuccess(Response<BaseModel<OrderCurrent>> response) {
                if (ApiManager.isSuccess(response.body())) {
                    iView.showCurrent(response.body().getData());
                } else {
                    iView.onError(response.body().getCode(), response.body().getMessage());
                }
            }
        });
    }

    /**
     * Refreshes the rental, the user info and the wallet together. Only the rental result reaches
     * the view directly. The user and wallet are cached in CommonUtils, which the drawer later
     * reads in onResume and onReset.
     */
    public void current() {
        currentRent();
        ApiManager.getInstance().get("https://api.bikeshare.example/user/info", ApiManager.getInstance().getParams(), new JsonCallback<BaseModel<LoginModel>>() {
            @Override
            public void onSuccess(Response<BaseModel<LoginModel>> response) {
                if (ApiManager.isSuccess(response.body())) {
                    CommonUtils.setUserInfo(response.body().getData().getUser());
                } else {
                    iView.onError(response.body().getCode(), response.body().getMessage());
                }
            }

            // Transport-level failures report the HTTP status code and response message, unlike
            // the body-level code used in onSuccess.
            @Override
            public void onError(Response<BaseModel<LoginModel>> response) {
                super.onError(response);
                iView.onError(response.code(), response.message());
            }
        });

        // Balance failures are ignored here: there is no else branch and no onError override.
        ApiManager.getInstance().post("https://api.bikeshare.example/wallet/balance", ApiManager.getInstance().getParams(), new JsonCallback<BaseModel<BalanceModel>>() {
            @Override
            public void onSuccess(Response<BaseModel<BalanceModel>> response) {
                if (ApiManager.isSuccess(response.body())) {
                    CommonUtils.setBalance(response.body().getData().getWallet());
                }
            }
        });

    }

    /**
     * Makes the same wallet request as current, but also passes the wallet to realUse after
     * caching it, so the cache already holds the new value when the view is called.
     */
    public void balance() {
        ApiManager.getInstance().post("https://api.bikeshare.example/wallet/balance", ApiManager.getInstance().getParams(), new JsonCallback<BaseModel<BalanceModel>>() {
            @Override
            public void onSuccess(Response<BaseModel<BalanceModel>> response) {
                if (ApiManager.isSuccess(response.body())) {
                    CommonUtils.setBalance(response.body().getData().getWallet());
                    iView.realUse(response.body().getData().getWallet());
                }
            }
        });
    }

    /**
     * setUserInfo runs before checkUse, so a view that reads CommonUtils inside checkUse sees the
     * user data just fetched.
     */
    public void info() {
        ApiManager.getInstance().get("https://api.bikeshare.example/user/info", ApiManager.getInstance().getParams(), new JsonCallback<BaseModel<LoginModel>>() {
            @Override
            public void onSuccess(Response<BaseModel<LoginModel>> response) {
                if (ApiManager.isSuccess(response.body())) {
                    CommonUtils.setUserInfo(response.body().getData().getUser());
                    iView.checkUse();
                } else {
                    iView.onError(response.body().getCode(), response.body().getMessage());
                }
            }

            @Override
            public void onError(Response<BaseModel<LoginModel>> response) {
                super.onError(response);
                iView.onError(response.code(), response.message());
            }
        });
    }

    /**
     * type is final so the anonymous callback can capture it. It is echoed back in onStatus,
     * letting one view handler tell which action asked for the status. Callers may leave one
     * identifier empty, as find does with bike_id.
     */
    public void status(final int type, String bike_id, String bike_number) {
        KLog.e("status ");
        ApiManager.getInstance().get("https://api.bikeshare.example/bike/status", ApiManager.getInstance().getParams("bike_id", bike_id, "bike_num", bike_number), new JsonCallback<BaseModel<BikeInfo>>() {
            @Override
            public void onSuccess(Response<BaseModel<BikeInfo>> response) {
                if (ApiManager.isSuccess(response.body())) {
                    iView.onStatus(type, response.body().getData());
                } else {
                    iView.onError(response.body().getCode(), response.body().getMessage());
                }
            }
        });
    }

    /**
     * Only a successful find leads to a status request, so the view receives the bike after two
     * round trips.
     */
    public void find(final String bike_number) {
        ApiManager.getInstance().post("https://api.bikeshare.example/bike/find", ApiManager.getInstance().getParams("bike_num", bike_number), new JsonCallback<BaseModel<BikeInfo>>() {
            @Override
            public void onSuccess(Response<BaseModel<BikeInfo>> response) {
                if (ApiManager.isSuccess(response.body())) {
                    // TYPE_FIND_BIKE is the request type handed back to the view with the bike
                    // status
                    status(GlobalConfig.TYPE_FIND_BIKE, "", bike_number);
                } else {
                    iView.onError(response.body().getCode(), response.body().getMessage());
                }
            }

            @Override
            public void onError(Response<BaseModel<BikeInfo>> response) {
                super.onError(response);
                // This path reports the exception's message rather than response.message().
                iView.onError(response.code(), response.getException().getMessage());
            }
        });
    }
}
