/*
 * Shows a web page under a top-bar title, both chosen by the launching intent, with a back button
 * that finishes it. It uses BaseActivity with no presenter and reads its extras in initPresenter.
 */
package com.solvovan.sgj.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.socks.library.KLog;
import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.utils.CommonUtils;

public class WebActivity extends BaseActivity{

    @BindView(R.id.ivTopBarLeft)
    ImageView ivTopBarLeft;
    @BindView(R.id.tvTopbarTitle)
    TextView tvTopbarTitle;
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Title string resource from extra_key; register_pol_title when the extra is absent.
     */
    int titleRes;
    /**
     * Content from extra_value for CommonUtils.loadWeb; null when the extra is missing.
     */
    String webRes;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        titleRes = getIntent().getIntExtra("extra_key", R.string.register_pol_title);
        webRes = getIntent().getStringExtra("extra_value");
    }

    @Override
    protected void init() {
        // Needs titleRes and webRes to have been read in initPresenter.
        tvTopbarTitle.setText(titleRes);
        CommonUtils.loadWeb(webView, webRes);
        KLog.i("-----------------------------");
    }
    @OnClick(R.id.ivTopBarLeft)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivTopBarLeft:
                finish();
                break;
        }
    }
}
