/*
 * Login screen that checks a trimmed phone number and password, passes them to LoginPresenter, and
 * opens HomeActivity when the presenter calls loginSuccess. Other taps open the registration
 * agreement in WebActivity, or open PasswordActivity in register or reset mode, chosen by the
 * string put under extra_key. On setup it calls App.finishAllActivity with itself and passes null
 * to CommonUtils.setUserInfo.
 */
package com.solvovan.sgj.ui.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvovan.sgj.App;
import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.ui.home.HomeActivity;
import com.solvovan.sgj.ui.setting.WebActivity;
import com.solvovan.sgj.ui.user.password.PasswordActivity;
import com.solvovan.sgj.utils.CommonUtils;

public class LoginActivity extends BaseActivity<LoginPresenter> implements ILoginView {
    @BindView(R.id.tvTopbarTitle)
    TextView tvTopbarTitle;
    @BindView(R.id.edtPhoneNum)
    EditText edtPhoneNum;
    @BindView(R.id.edtPassword)
    EditText edtPassword;
    @BindView(R.id.tvPol)
    TextView tvPol;
    @BindView(R.id.tvRegist)
    TextView tvRegist;
    @BindView(R.id.tvLogin)
    TextView tvLogin;
    /**
     * Shared by the register and forgot-password branches; each tap replaces it with a fresh
     * Intent.
     */
    Intent intent;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        mPresenter = new LoginPresenter(this, this);
    }

    @Override
    protected void init() {
        tvTopbarTitle.setText(R.string.string_phone_check);
        App.finishAllActivity(this);
        CommonUtils.setUserInfo(null);
    }


    @OnClick({R.id.tvPol, R.id.tvRegist, R.id.tvLogin, R.id.tvForgetPsw})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvPol:
                Intent infoIntent = new Intent(this, WebActivity.class);
                // Here extra_key carries a string resource id, an int, while the PasswordActivity
                // branches put a String under the same key.
                infoIntent.putExtra("extra_key", R.string.register_pol_title);
                infoIntent.putExtra("extra_value", CommonUtils.getWebUrl("registration_agreement"));
                startActivity(infoIntent);
                break;
            case R.id.tvRegist:
                intent = new Intent(mContext, PasswordActivity.class);
                intent.putExtra("extra_key", "extra_psw_regist");
                startActivity(intent);
                break;
            case R.id.tvLogin:
                // Checks run in this order: empty phone, phone format, empty password. The first
                // failure shows a message and returns, so the presenter is called only when all
                // three pass. Because of trimming, input of only spaces counts as empty.
                String phoneNum = edtPhoneNum.getText().toString().trim();
                String password = edtPassword.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    showMessage("手机号不能为空");
                    return;
                }

                if (!CommonUtils.isPhone(phoneNum)) {
                    showMessage("请输入正确手机号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showMessage("密码不能为空");
                    return;
                }
                // The presenter shows the loading indicator before sending the request.
                mPresenter.login(phoneNum, password);
                break;
            case R.id.tvForgetPsw:
                intent = new Intent(mContext, PasswordActivity.class);
                intent.putExtra("extra_key", "extra_psw_reset");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void loginSuccess() {
        // Closes the loading shown in LoginPresenter.login; finish removes the login screen once
        // HomeActivity is started.
        dismissLoading();
        startActivity(new Intent(mContext, HomeActivity.class));
        finish();
    }
}
