package com.solvovan.sgj.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.solvovan.sgj.GlobalConfig;
import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.ui.splash.SplashActivity;
import com.solvovan.sgj.utils.Remember;

/**
 * Shown by FastStartActivity on the first start and after an update (it stores the version code
 * itself). The start button records that the first start is done and goes on to the splash screen.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected int initLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
    }

    @Override
    protected void init() {
    }

    @OnClick(R.id.tvWelcomeStart)
    public void onViewClicked(View view) {
        Remember.putBoolean(GlobalConfig.APP_FIRST_START, false);
        startActivity(new Intent(mContext, SplashActivity.class));
        finish();
    }
}
