/*
 * Help menu that sends each topic tap to a screen. Fault and misuse reports open ReportActivity,
 * with the title string id in "extra_key". The unlock topic opens UnlockActivity with only a
 * help-page URL in "extra_value". Deposit, recharge and can't-find-bike open WebActivity with both
 * a title and a URL. Each URL comes from CommonUtils.getWebUrl, keyed by a page name.
 */
package com.solvovan.sgj.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.ui.setting.WebActivity;
import com.solvovan.sgj.utils.CommonUtils;

public class GuideActivity extends BaseActivity {


    @BindView(R.id.tvTopbarTitle)
    TextView tvTopbarTitle;
    /**
     * Rebuilt on each tap, so no extras carry over from one topic to the next.
     */
    Intent intent;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {

    }

    @Override
    protected void init() {
        tvTopbarTitle.setText(R.string.str_user_guide);
    }


    @OnClick({R.id.ivTopBarLeft, R.id.tvGuideUnlock, R.id.tvGuideFault, R.id.tvGuideBond, R.id.tvGuideRecharge, R.id.tvGuideReport, R.id.tvGuideNotFind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivTopBarLeft:
                finish();
                break;
            case R.id.tvGuideFault:
                // ReportActivity uses "extra_key" as its title. It also compares that value with
                // guide_report_w, so the string id passed here decides how that screen behaves.
                intent = new Intent(mContext, ReportActivity.class);
                intent.putExtra("extra_key", R.string.guide_report_f);
                startActivity(intent);
                break;
            case R.id.tvGuideUnlock:
                // No title extra is needed because UnlockActivity sets its own title. Only the
                // help-page URL goes along.
                intent = new Intent(GuideActivity.this, UnlockActivity.class);
                intent.putExtra("extra_value", CommonUtils.getWebUrl("can_not_unlock"));
                startActivity(intent);
                break;

            case R.id.tvGuideBond:
                intent = new Intent(GuideActivity.this, WebActivity.class);
                intent.putExtra("extra_key", R.string.guide_bond);
                intent.putExtra("extra_value", CommonUtils.getWebUrl("cash_deposit_instruction"));
                startActivity(intent);
                break;
            case R.id.tvGuideRecharge:
                intent = new Intent(GuideActivity.this, WebActivity.class);
                intent.putExtra("extra_key", R.string.guide_recharge);
                intent.putExtra("extra_value", CommonUtils.getWebUrl("recharge_instruction"));
                startActivity(intent);
                break;
            case R.id.tvGuideReport:
                intent = new Intent(mContext, ReportActivity.class);
                // guide_report_w makes ReportActivity preselect a fixed category and hide the
                // category choices.
                intent.putExtra("extra_key", R.string.guide_report_w);
                startActivity(intent);
                break;
            case R.id.tvGuideNotFind:
                intent = new Intent(GuideActivity.this, WebActivity.class);
                intent.putExtra("extra_key", R.string.guide_find);
                intent.putExtra("extra_value", CommonUtils.getWebUrl("can_not_found_bike"));
                startActivity(intent);
                break;
        }
    }


}
