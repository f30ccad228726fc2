/*
 * Fetches the wallet balance for IWalletView by posting the shared request params. When
 * ApiManager.isSuccess accepts the response, it caches the wallet through CommonUtils.setBalance
 * and then hands the whole model to setData.
 */
package com.solvovan.sgj.ui.wallet;

import android.content.Context;

import com.lzy.okgo.model.Response;
import com.solvovan.sgj.base.BasePresenter;
import com.solvovan.sgj.bean.BalanceModel;
import com.solvovan.sgj.bean.BaseModel;
import com.solvovan.sgj.http.ApiManager;
import com.solvovan.sgj.http.JsonCallback;
import com.solvovan.sgj.utils.CommonUtils;

public class WalletPresenter extends BasePresenter<IWalletView> {
    public WalletPresenter(Context mContext, IWalletView iView) {
        super(mContext, iView);
    }

    @Override
    public void release() {

    }

    public void balance() {
        ApiManager.getInstance().post("https://api.wallet-service.example/wallet/balance", ApiManager.getInstance().getParams(), new JsonCallback<BaseModel<BalanceModel>>() {
            @Override
            public void onSuccess(Response<BaseModel<BalanceModel>> response) {
                // Responses that fail this check are dropped with no call to the view, so the
                // screen keeps showing the cached figure.
                if (ApiManager.isSuccess(response.body())) {
                    // Caching before setData keeps CommonUtils.getBalance current, and
                    // BondActivity reads that cache when it opens.
                    CommonUtils.setBalance(response.body().getData().getWallet());
                    iView.setData(response.body().getData());
                }

            }
        });
    }

}
