/*
 * View contract that receives the fetched balance model for the wallet screen.
 */
package com.solvovan.sgj.ui.wallet;

import com.solvovan.sgj.base.IBaseView;
import com.solvovan.sgj.bean.BalanceModel;

public interface IWalletView extends IBaseView{
    void setData(BalanceModel balanceModel);
}
