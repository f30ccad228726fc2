/*
 * Order screen that inflates activity_order and assigns an OrderPresenter built with itself as
 * both context and view; init does nothing yet.
 */
package com.solvovan.sgj.ui.order;

import android.os.Bundle;

import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;

/**
 * <p>
 * 功能：订单页面
 */

public class OrderActivity extends BaseActivity<OrderPresenter> implements IOrderView {
    @Override
    protected int initLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        mPresenter = new OrderPresenter(this, this);
    }

    @Override
    protected void init() {

    }
}
