/*
 * Tests PasswordActivity in its register and reset modes against the shared backend. The code
 * button validates the phone and counts down, the submit checks run in a fixed order with nothing
 * sent on failure, and ispsd's password rule is probed. Both flows end in Home with the user and
 * token stored. The mode comes from the extra_key extra, set directly by registerForm or by the
 * login screen's links; submit is the shared success path.
 */
package com.solvovan.sgj.ui.user.password;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solvovan.sgj.AppDriver;
import com.solvovan.sgj.ui.home.HomeActivity;
import com.solvovan.sgj.ui.user.login.LoginActivity;
import com.solvovan.sgj.utils.CommonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.solvovan.sgj.AppDriver.*;
import static org.junit.Assert.*;

/** Register and reset: the code request, its countdown, the form checks, the way home. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @BeforeClass
    public static void backend() {
        server();
    }

    /** Fills the form with the code the server sent and submits it; Home must open logged in. */
    private static void submit(Activity form, String phone, String password) {
        // The code is requested through the form's own button so the server issues it, then read
        // back from the server. Both password fields get the same value.
        type(form, "edtPhoneNum", phone);
        click(form, "tvGetVerificationCode");
        type(form, "edtVerificationCode", server().smsCode(phone));
        type(form, "edtPassword", password);
        type(form, "edtPasswordRe", password);
        click(form, "tvRegister");
        Activity home = next();
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals(phone, CommonUtils.getUserInfo().getPhone());
        assertEquals("0.00", text(home, "tvBalance")); // the token was stored too
    }

    @Test
    public void registerFromLoginOpensHomeLoggedIn() {
        grantAll();
        // The register link on the login screen must open the form in register mode.
        click(launch(LoginActivity.class), "tvRegist");
        Activity form = next();
        assertEquals("注册", text(form, "tvTopbarTitle"));
        submit(form, "14710000011", "abc123");
    }

    @Test
    public void resetFromLoginReplacesThePassword() {
        grantAll();
        String phone = "14710000012";
        call(null, "/sms", "type", "reg", "phone", phone);
        call(null, "/user/reg", "phone", phone, "password", "abc123", "code", server().smsCode(phone));
        click(launch(LoginActivity.class), "tvForgetPsw");
        Activity form = next();
        assertEquals("修改密码", text(form, "tvTopbarTitle"));
        assertEquals("提交", text(form, "tvRegister"));
        submit(form, phone, "xyz789");
        // At the API, logging in with the old password and then with the new one must now return
        // 16001 and 16000 respectively.
        assertEquals(16001, call(null, "/user/login", "phone", phone, "password", "abc123").get("code").getAsInt());
        assertEquals(16000, call(null, "/user/login", "phone", phone, "password", "xyz789").get("code").getAsInt());
    }

    private static Activity registerForm() {
        // The extra selects register mode directly, without going through the login screen.
        return launch(PasswordActivity.class, new Intent(app(), PasswordActivity.class)
                .putExtra("extra_key", "extra_psw_regist"));
    }

    @Test
    public void codeButtonChecksPhoneAndCountsDownFromLast() {
        Activity form = registerForm();
        View button = view(form, "tvGetVerificationCode");
        click(button);
        assertEquals("手机号不能为空", toast());
        // A 10-digit number starting with 2 is refused, and the button stays enabled.
        type(form, "edtPhoneNum", "2471000001");
        click(button);
        assertEquals("请输入正确手机号", toast());
        assertTrue(button.isEnabled());
        type(form, "edtPhoneNum", "14710000013");
        click(button);
        // The countdown starts from the server's value and drops by one each second. After 59000
        // ms it shows "1s" with the button disabled, and one more second restores the label and
        // enables it.
        assertEquals("60s", text(form, "tvGetVerificationCode")); // server's last = 60
        AppDriver.wait(59000);
        assertEquals("1s", text(form, "tvGetVerificationCode"));
        assertFalse(button.isEnabled());
        AppDriver.wait(1000);
        assertEquals("获取验证码", text(form, "tvGetVerificationCode"));
        assertTrue(button.isEnabled());
    }

    @Test
    public void submitChecksRunInOrderBeforeSending() {
        Activity form = registerForm();
        // Each step gives the code, password, confirmation and expected toast; no phone is typed.
        // The order is: empty code, empty password, too short ("abc12" has 5 characters), empty
        // confirmation, the letter-and-digit rule, then the mismatch. In the fifth step the valid
        // "abc123" is paired with "123456", so the rule fails on the confirmation before equality
        // is checked.
        String[][] steps = {{"", "", "", "验证码不能为空"}, {"123456", "", "", "密码不能为空"},
                {"123456", "abc12", "", "密码必须大于6位"}, {"123456", "abc123", "", "确认密码不能为空"},
                {"123456", "abc123", "123456", "密码必须是六位以上字母数字组合密码"},
                {"123456", "abc123", "abc124", "两次密码不一致"}};
        for (String[] step : steps) {
            type(form, "edtVerificationCode", step[0]);
            type(form, "edtPassword", step[1]);
            type(form, "edtPasswordRe", step[2]);
            click(form, "tvRegister");
            assertEquals(step[3], toast());
        }
        assertNull(dialog()); // no loading dialog: nothing was sent
    }

    @Test
    public void ispsdWantsLetterAndDigitInItsTwoForms() {
        // These samples accept letters followed by digits, digits followed by letters, and "1a2b".
        // They reject "1a2", "1ab2" and strings that are all digits or all letters. "a1" passing
        // shows that ispsd alone does not enforce a length.
        for (String ok : new String[]{"abc123", "a1", "12ab", "1a2b"}) {
            assertTrue(ok, PasswordActivity.ispsd(ok));
        }
        for (String bad : new String[]{"", "123456", "abcdef", "1a2", "1ab2"}) {
            assertFalse(bad, PasswordActivity.ispsd(bad));
        }
    }
}
