/*
 * Shows the about screen: the top-bar title and a version line built from
 * CommonUtils.getVersionCode, plus a back icon that closes it. BaseActivity drives it through
 * initLayoutId, initPresenter and init, and no presenter is created here.
 */
package com.solvovan.sgj.ui.setting.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.utils.CommonUtils;

/**
 * Description : 关于我们
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.tvTopbarTitle)
    TextView tvTopbarTitle;

    @BindView(R.id.tvVersionCode)
    TextView tvVersionCode;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {

    }

    @Override
    protected void init() {
        tvTopbarTitle.setText(R.string.str_about_us);
        tvVersionCode.setText("当前版本: " + CommonUtils.getVersionCode(mContext));
    }

    /**
     * Four views are bound to this handler, but only the back icon has a case; taps on the other
     * three fall to default and change nothing.
     */
    @OnClick({R.id.ivTopBarLeft, R.id.llUsetLicenneArgument, R.id.llUsetPrivateArgument, R.id.llCancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivTopBarLeft:
                finish();
                break;
            default:
                break;
        }
    }
}
