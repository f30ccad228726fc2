/*
 * Single-field text editor opened for a result: the extra_key string picks whether the stored
 * user's nickname or real name is shown and prefilled. The confirm button returns the typed text
 * as extra_value with RESULT_OK. UserActivity launches it for both keys and applies the returned
 * text itself; this screen saves nothing.
 */
package com.solvovan.sgj.ui.user.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.utils.CommonUtils;

public class EditNameActivity extends BaseActivity {

    String editKey;
    @BindView(R.id.tvTopbarTitle)
    TextView tvTopbarTitle;
    @BindView(R.id.tvTopbarRight)
    TextView tvTopbarRight;
    @BindView(R.id.edtUserName)
    EditText edtUserName;

    @Override
    protected int initLayoutId() {
        return  R.layout.activity_edit_name;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        // Reads the field key here because init depends on it; callers must supply extra_key, as
        // both launches in UserActivity do.
        editKey = getIntent().getStringExtra("extra_key");
    }

    @Override
    protected void init() {
        if(editKey.equals("nickName")) {
            tvTopbarTitle.setText("修改昵称");
            edtUserName.setText(CommonUtils.getUserInfo().getNickname());
            // Places the cursor after the prefilled text, so for a six-character nickname the
            // selection index is 6.
            edtUserName.setSelection(CommonUtils.getUserInfo().getNickname().length());
        }else if(editKey.equals("name")) {
            tvTopbarTitle.setText("修改姓名");
            edtUserName.setText(CommonUtils.getUserInfo().getName());
            edtUserName.setSelection(CommonUtils.getUserInfo().getName().length());
        }
        tvTopbarRight.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.ivTopBarLeft, R.id.tvTopbarRight})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivTopBarLeft:
                finish();
                break;
            case R.id.tvTopbarRight:
                String name = edtUserName.getText().toString();
                // Only zero-length input is refused; whitespace-only text passes and is returned.
                if(TextUtils.isEmpty(name)) {
                    showMessage("字符不能为空");
                    return;
                }
                // UserActivity checks RESULT_OK before reading the value. The launching intent is
                // sent back with the value added.
                setResult(RESULT_OK, getIntent().putExtra("extra_value",name));
                finish();
                break;
        }
    }
}
