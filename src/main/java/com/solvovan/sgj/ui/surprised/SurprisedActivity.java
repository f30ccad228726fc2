/*
 * Screen with a titled top bar whose SurprisedPresenter is built in initPresenter, with this
 * activity as both Context and view.
 */
package com.solvovan.sgj.ui.surprised;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;

public class SurprisedActivity extends BaseActivity<SurprisedPresenter> implements ISurprisedView {

    @BindView(R.id.tvTopbarTitle)
    TextView tvTopbarTitle;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_surprised;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        mPresenter = new SurprisedPresenter(this,this);
    }

    @Override
    protected void init() {
        tvTopbarTitle.setText(R.string.str_activity);
    }

    /**
     * llOneDollar is bound here but has no case, so only the back icon acts, by finishing the
     * activity.
     */
    @OnClick({R.id.ivTopBarLeft,R.id.llOneDollar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivTopBarLeft:
                finish();
                break;
        }
    }
}
