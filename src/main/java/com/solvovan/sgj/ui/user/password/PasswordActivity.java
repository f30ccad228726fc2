/*
 * One screen serves both registration and password reset, picked by the extra_key string:
 * extra_psw_regist means register, and any other value means reset, which changes the title and
 * button text. A get-code tap checks the phone number, stores it in phoneNum and asks the
 * presenter for an SMS code; the reply's getLast seconds drive a CountDownTimer that disables the
 * button. The submit tap checks the code and passwords, then sends phoneNum, so the get-code step
 * must succeed first on the same screen. Success in either mode cancels the timer and opens
 * HomeActivity.
 */
package com.solvovan.sgj.ui.user.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.bean.SmsInfo;
import com.solvovan.sgj.ui.home.HomeActivity;
import com.solvovan.sgj.utils.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordActivity extends BaseActivity<PasswordPresenter> implements IPasswordView {
    @BindView(R.id.tvTopbarTitle)
    TextView tvTopbarTitle;
    @BindView(R.id.edtPhoneNum)
    EditText edtPhoneNum;
    @BindView(R.id.tvGetVerificationCode)
    TextView tvGetVerificationCode;
    @BindView(R.id.edtVerificationCode)
    EditText edtVerificationCode;
    @BindView(R.id.edtPassword)
    EditText edtPassword;
    @BindView(R.id.edtPasswordRe)
    EditText edtPasswordRe;
    @BindView(R.id.tvRegister)
    TextView tvRegister;
    /**
     * type is read once in initPresenter and decides the title, the SMS type and which presenter
     * call submit makes; phoneNum and password hold the last input that passed the checks.
     */
    String type, phoneNum,password;
    /**
     * Null until the first successful SMS reply; every use checks for null first.
     */
    CountDownTimer timer;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        mPresenter = new PasswordPresenter(this, this);
        // getStringExtra returns null when the extra is absent, and init and onViewClicked call
        // equals on type, so callers must supply it, as LoginActivity does.
        type = getIntent().getStringExtra("extra_key");
    }

    @Override
    protected void init() {
        // Reads type set in initPresenter, so it depends on that having run first.
        if (type.equals("extra_psw_regist")) {
            tvTopbarTitle.setText(R.string.str_register);
        } else {
            tvTopbarTitle.setText(R.string.change_psw);
            tvRegister.setText("提交");
        }

    }


    @OnClick({R.id.ivTopBarLeft, R.id.tvGetVerificationCode, R.id.tvRegister})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivTopBarLeft:
                finish();
                break;
            case R.id.tvGetVerificationCode:
                phoneNum = edtPhoneNum.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    showMessage("手机号不能为空");
                    return;
                }

                if (!CommonUtils.isPhone(phoneNum)) {
                    showMessage("请输入正确手机号");
                    return;
                }
                // The server type is reg in register mode and forgot otherwise.
                mPresenter.getVerificationCode(phoneNum, type.equals("extra_psw_regist") ? "reg" : "forgot");
                break;
            case R.id.tvRegister:
                password = edtPassword.getText().toString().trim();
                String passwordRe = edtPasswordRe.getText().toString().trim();
                String verificationCode = edtVerificationCode.getText().toString().trim();

                // Checks run in this order: code, password, password length, confirmation,
                // pattern, then equality. The first failing check shows a message and returns.
                if (TextUtils.isEmpty(verificationCode)) {
                    showMessage("验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showMessage("密码不能为空");
                    return;
                }
                // Length is counted after trimming, so 6 characters pass and 5 fail.
                if(password.length()<6){
                    showMessage("密码必须大于6位");
                    return;
                }
                if (TextUtils.isEmpty(passwordRe)) {
                    showMessage("确认密码不能为空");
                    return;
                }
                // Only the confirmation is tested with ispsd; since the next step requires both to
                // be equal, a submit that gets through has both matching the pattern.
                if (!ispsd(passwordRe)){
                    showMessage("密码必须是六位以上字母数字组合密码");
                    return;
                }
                if(password.equals(passwordRe)){
                    if (type.equals("extra_psw_regist")) {
                        mPresenter.register(phoneNum, password, verificationCode);
                    } else {
                        mPresenter.forget(phoneNum, password, verificationCode);
                    }
                }else{
                    showMessage("两次密码不一致");
                }
                break;
        }
    }

    /**
     * The whole string must match one of two alternatives: first character a letter and last a
     * digit, or a digit somewhere followed by a letter at the end. abc123 passes the first, 12ab
     * and a1b2c pass the second, while 1a2 and abcdef fail both.
     */
    public static boolean ispsd(String psd) {
        Pattern p = Pattern.compile("^[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]");
        Matcher m = p.matcher(psd);
        return m.matches();
    }

    @Override
    public void registerSuccess() {
        // Stops the countdown so its onTick and onFinish no longer touch the button after the
        // screen finishes.
        if (timer != null)
            timer.cancel();
        dismissLoading();
        startActivity(new Intent(mContext, HomeActivity.class));
        finish();
    }

    @Override
    public void changeSuccess() {
        if (timer != null)
            timer.cancel();
        dismissLoading();
        startActivity(new Intent(mContext, HomeActivity.class));
        finish();
    }

    @Override
    public void release() {
        // Called from PasswordPresenter.release; it only cancels the countdown.
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void sendSmsSuccess(SmsInfo data) {
        // getLast is treated as seconds, since startTime multiplies it by 1000.
        startTime(data.getLast());
    }

    public void startTime(long time) {
        try {
            //第一个参数是倒计时总时长,第二个参数是刷新文本的间隔时间
            timer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvGetVerificationCode.setText((millisUntilFinished / 1000) + "s");
                }

                @Override
                public void onFinish() {
                    // Re-enables the button disabled in startTime so another code can be
                    // requested.
                    tvGetVerificationCode.setEnabled(true);
                    tvGetVerificationCode.setText(R.string.string_get_code);
                }
            };
            // Disabled before start, so a second tap cannot ask for another code while the
            // countdown runs.
            tvGetVerificationCode.setEnabled(false);
            timer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
