/*
 * Help screen for bikes that won't unlock. It loads a help page from the URL that GuideActivity
 * passes as "extra_value", and offers a short form. The form posts to the feedback endpoint with a
 * fixed category and no photo, and only the bike number is required. No loading indicator is shown
 * during the request.
 */
package com.solvovan.sgj.ui.guide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.bean.BaseModel;
import com.solvovan.sgj.http.ApiManager;
import com.solvovan.sgj.http.JsonCallback;
import com.solvovan.sgj.utils.CommonUtils;

public class UnlockActivity extends BaseActivity {


    @BindView(R.id.edtScanCar)
    EditText edtScanCar;
    @BindView(R.id.edtContent)
    EditText edtContent;
    @BindView(R.id.tvTopbarTitle)
    TextView tvTopbarTitle;
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Read in initPresenter and used in init. It is null if the intent carries no "extra_value".
     */
    String webRes;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_unclock;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        webRes = getIntent().getStringExtra("extra_value");
    }

    @Override
    protected void init() {
        tvTopbarTitle.setText(R.string.str_unlock);
        // The page loads once, when the screen is set up.
        CommonUtils.loadWeb(webView, webRes);
    }


    @OnClick({R.id.ivTopBarLeft, R.id.tvSend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivTopBarLeft:
                finish();
                break;
            case R.id.tvSend:

                String carName = edtScanCar.getText().toString();
                // The only check before sending. Content may be blank and goes through
                // CommonUtils.getNotNullText.
                if (TextUtils.isEmpty(carName)) {
                    showMessage("请先输入车辆编号");
                    return;
                }
                // The category is fixed to the unlock-failure text, so this form offers no
                // category choice.
                ApiManager.getInstance().post("https://api.bikeshare.example/feedback",
                        ApiManager.getInstance().getParams("bike_num", carName, "cate", "无法解锁"
                                , "content", CommonUtils.getNotNullText(edtContent.getText().toString())),
                        new JsonCallback<BaseModel<String>>() {
                            @Override
                            public void onSuccess(Response<BaseModel<String>> response) {
                                // On success, both fields are cleared for another report. A
                                // failing status forwards the server's code and message to
                                // onError.
                                if (ApiManager.isSuccess(response.body())) {
                                    showMessage("提交成功");
                                    edtScanCar.setText("");
                                    edtContent.setText("");
                                } else {
                                    UnlockActivity.this.onError(response.body().getCode(), response.body().getMessage());
                                }

                            }
                        });
                break;
        }
    }
}
