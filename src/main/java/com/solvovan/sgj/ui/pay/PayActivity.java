/*
 * Payment screen that inflates activity_pay and assigns a PayPresenter built with itself as
 * context and view; init is empty.
 */
package com.solvovan.sgj.ui.pay;

import android.os.Bundle;

import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;

/**
* <p>
* 功能：订单支付
*/

public class PayActivity extends BaseActivity<PayPresenter> implements IPayView {
    @Override
    protected int initLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        mPresenter = new PayPresenter(this, this);
    }

    @Override
    protected void init() {

    }
}
