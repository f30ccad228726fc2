/*
 * Shows the splash layout, then after 1500 ms opens HomeActivity if CommonUtils.isLogin() is true,
 * otherwise LoginActivity, and finishes itself.
 */
package com.solvovan.sgj.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.ui.home.HomeActivity;
import com.solvovan.sgj.ui.user.login.LoginActivity;
import com.solvovan.sgj.utils.CommonUtils;

public class SplashActivity extends BaseActivity {
    @Override
    protected int initLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {

    }

    @Override
    protected void init() {
        // A Handler built without a Looper argument binds to the calling thread's Looper, so the
        // Runnable runs on the thread that ran init.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user left with Back during the wait: open nothing.
                if (isFinishing()) {
                    return;
                }
                if (CommonUtils.isLogin()) {
                    startActivity(new Intent(mContext, HomeActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                // Finishing takes the splash off the back stack, so Back on the next screen does
                // not return here.
                finish();
            }
        }, 1500);
    }
}
