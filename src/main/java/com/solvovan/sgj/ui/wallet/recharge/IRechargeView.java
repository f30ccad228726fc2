/*
 * Declares the callbacks the recharge presenter uses to deliver the recharge options, a payment
 * success and refreshed wallet data.
 */
package com.solvovan.sgj.ui.wallet.recharge;

import com.solvovan.sgj.base.IBaseView;
import com.solvovan.sgj.bean.BalanceModel;
import com.solvovan.sgj.bean.RechargeTypeInfo;

import java.util.List;

public interface IRechargeView extends IBaseView{


    void setData(List<RechargeTypeInfo> data);

    void paySuccess();

    void balance(BalanceModel data);
}
