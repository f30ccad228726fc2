/*
 * Settings screen that titles its top bar and routes five clickable items: back, change password,
 * about, clearing the image cache, and logout, which is delegated to SettingPresenter.
 */
package com.solvovan.sgj.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.ui.setting.about.AboutActivity;
import com.solvovan.sgj.ui.user.password.PasswordActivity;
import com.solvovan.sgj.utils.ImageLoadUtils;

/**
 * <p>
 * 功能：设置页面
 */

public class SettingActivity extends BaseActivity<SettingPresenter> implements ISettingView {
    @BindView(R.id.tvTopbarTitle)
    TextView tvTopbarTitle;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        mPresenter = new SettingPresenter(this, this);
    }

    @Override
    protected void init() {
        // 标题
        tvTopbarTitle.setText(R.string.setting);
    }

    /**
     * One ButterKnife click handler bound to all five ids, switching on the clicked view's id.
     */
    @OnClick({R.id.ivTopBarLeft, R.id.tvChangePassword, R.id.tvAboutUs, R.id.tvClearCache, R.id.tvLogout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivTopBarLeft:
                finish();//返回
                break;
            case R.id.tvChangePassword://修改密码
                // Opens the password screen with extra_key set to extra_psw_change for the
                // change-password case.
                Intent intent = new Intent(mContext, PasswordActivity.class);
                intent.putExtra("extra_key", "extra_psw_change");
                startActivity(intent);
                break;
            case R.id.tvAboutUs:
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.tvClearCache:
                // Clears the image loader's cache, then reports completion with showMessage as
                // soon as the call returns.
                ImageLoadUtils.getInstance().clearCache(this);
                showMessage("清理完成");
                break;
            case R.id.tvLogout:
                mPresenter.logout();
                break;
        }
    }
}
