/*
 * Fetches the wallet balance for the drawer. On a successful reply it caches the wallet in
 * CommonUtils and then hands the whole BalanceModel to the view. Failed replies are dropped
 * without telling the view, because neither an else branch nor onError is present.
 */
package com.solvovan.sgj.ui.home.drawer;

import android.content.Context;

import com.lzy.okgo.model.Response;
import com.solvovan.sgj.base.BasePresenter;
import com.solvovan.sgj.bean.BalanceModel;
import com.solvovan.sgj.bean.BaseModel;
import com.solvovan.sgj.http.ApiManager;
import com.solvovan.sgj.http.JsonCallback;
import com.solvovan.sgj.utils.CommonUtils;

public class DrawerPresenter extends BasePresenter<IDrawerView> {
    public DrawerPresenter(Context mContext, IDrawerView iView) {
        super(mContext, iView);
    }

    /**
     * Empty because nothing is held between requests.
     */
    @Override
    public void release() {

    }
    public void balance() {
        ApiManager.getInstance().post("https://api.bikeshare.example/wallet/balance", ApiManager.getInstance().getParams(), new JsonCallback<BaseModel<BalanceModel>>() {
             @Override
             public void onSuccess(Response<BaseModel<BalanceModel>> response) {
                 if (ApiManager.isSuccess(response.body())) {
                     CommonUtils.setBalance(response.body().getData().getWallet());
                     iView.balance(response.body().getData());
                 }
             }
         });
    }
}
