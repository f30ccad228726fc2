/*
 * Drives LoginActivity against the shared backend. A registered user is refused with a wrong
 * password and let into Home with the right one, where the balance shows the token was used. The
 * phone and password checks stop a request before anything is sent. CommonUtils.isPhone is probed
 * with numbers that should pass and fail, and the agreement link opens WebActivity on its fixed
 * page.
 */
package com.solvovan.sgj.ui.user.login;

import android.app.Activity;
import android.webkit.WebView;

import com.solvovan.sgj.ui.home.HomeActivity;
import com.solvovan.sgj.ui.setting.WebActivity;
import com.solvovan.sgj.utils.CommonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.solvovan.sgj.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Log in, and the agreement page from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void backend() {
        server();
    }

    @Test
    public void logInShowsRefusalThenOpensHomeLoggedIn() {
        grantAll();
        String phone = "14710000001";
        // The account is made directly through the API: an sms code is requested, then read back
        // from the server for registration, so the test starts from an existing user.
        call(null, "/sms", "type", "reg", "phone", phone);
        call(null, "/user/reg", "phone", phone, "password", "abc123", "code", server().smsCode(phone));
        Activity login = launch(LoginActivity.class);
        type(login, "edtPhoneNum", phone);
        type(login, "edtPassword", "abc124");
        click(login, "tvLogin");
        assertEquals("密码错误", toast());
        // A refused login must start no activity.
        assertNull(nextIntent());
        type(login, "edtPassword", "abc123");
        click(login, "tvLogin");
        Activity home = next();
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals(phone, CommonUtils.getUserInfo().getPhone());
        assertEquals("0.00", text(home, "tvBalance")); // the balance request passed with the token
    }

    @Test
    public void loginChecksPhoneThenPasswordBeforeSending() {
        Activity login = launch(LoginActivity.class);
        // Each step gives a phone, a password and the expected toast. A lone space counts as
        // empty, and the phone is checked first, so a blank password is only reported once the
        // phone is valid.
        String[][] steps = {{" ", "abc123", "手机号不能为空"}, {"1471000000", "abc123", "请输入正确手机号"},
                {"14710000002", " ", "密码不能为空"}};
        for (String[] step : steps) {
            type(login, "edtPhoneNum", step[0]);
            type(login, "edtPassword", step[1]);
            click(login, "tvLogin");
            assertEquals(step[2], toast());
        }
        assertNull(dialog()); // no loading dialog: nothing was sent
        assertNull(nextIntent());
    }

    @Test
    public void isPhoneTakesElevenDigitMobileNumbers() {
        // These accepted samples are 11 digits starting with 13, 14 or 19. The rejected ones cover
        // null, empty, a 12 prefix, 10 or 12 digits, a letter and a leading space.
        for (String ok : new String[]{"13000000000", "14710000001", "19999999999"}) {
            assertTrue(ok, CommonUtils.isPhone(ok));
        }
        for (String bad : new String[]{null, "", "12000000000", "1471000000", "147100000011", "1471000000a", " 14710000001"}) {
            assertFalse(bad, CommonUtils.isPhone(bad));
        }
    }

    @Test
    public void agreementLinkOpensItsPage() {
        click(launch(LoginActivity.class), "tvPol");
        Activity web = next();
        assertEquals(WebActivity.class, web.getClass());
        assertEquals("用户注册协议", text(web, "tvTopbarTitle"));
        // The page URL is compared exactly against the WebView's last load.
        assertEquals("http://www.app-site.example/registration_agreement.html",
                shadowOf((WebView) view(web, "webView")).getLastLoadedUrl());
    }
}
