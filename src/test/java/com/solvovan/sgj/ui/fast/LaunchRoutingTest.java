/*
 * Drives the start-up screens. A fresh start with all permissions granted goes FastStart, Welcome,
 * Splash and, after a 1600 ms wait, Login, and a second FastStart launch then goes straight to
 * Splash. A signed-in user launched at Splash is routed to Home. A stored versionCode one below
 * the installed one sends FastStart to Welcome once, even with the first-start flag already false.
 */
package com.solvovan.sgj.ui.fast;

import android.app.Activity;

import com.solvovan.sgj.AppDriver;
import com.solvovan.sgj.GlobalConfig;
import com.solvovan.sgj.ui.home.HomeActivity;
import com.solvovan.sgj.ui.splash.SplashActivity;
import com.solvovan.sgj.ui.user.login.LoginActivity;
import com.solvovan.sgj.ui.welcome.WelcomeActivity;
import com.solvovan.sgj.utils.Remember;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Launch routing: first start -> welcome -> splash -> login; later starts -> splash; a stored user -> home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {

    @BeforeClass
    public static void backend() {
        AppDriver.server();
    }

    @Test
    public void firstStartShowsWelcomeThenSplashThenLogin() {
        AppDriver.grantAll();
        AppDriver.launch(FastStartActivity.class);
        Activity welcome = AppDriver.next();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        AppDriver.click(welcome, "tvWelcomeStart");
        assertEquals(SplashActivity.class, AppDriver.next().getClass());
        // Lets the splash delay run out before the next started activity is read.
        AppDriver.wait(1600);
        Activity login = AppDriver.next();
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("手机号登录", AppDriver.text(login, "tvTopbarTitle"));

        // Runs inside the same test, so the state left by the welcome tap still holds and Welcome
        // is skipped.
        AppDriver.launch(FastStartActivity.class);
        assertEquals(SplashActivity.class, AppDriver.next().getClass());
    }

    @Test
    public void storedUserGoesHome() {
        AppDriver.grantAll();
        AppDriver.signIn("13900000001");
        AppDriver.launch(SplashActivity.class);
        AppDriver.wait(1600);
        assertEquals(HomeActivity.class.getName(), AppDriver.nextIntent().getComponent().getClassName());
    }

    @Test
    public void newerVersionCodeShowsWelcomeOnceThenSplash() throws Exception {
        int installed = AppDriver.app().getPackageManager().getPackageInfo(AppDriver.app().getPackageName(), 0).versionCode;
        // With the first-start flag cleared, only the stored version code can send this launch to
        // Welcome.
        Remember.putBoolean(GlobalConfig.APP_FIRST_START, false);
        Remember.putInt("versionCode", installed - 1); // stored by the build before this one
        AppDriver.launch(FastStartActivity.class);
        assertEquals(WelcomeActivity.class.getName(), AppDriver.nextIntent().getComponent().getClassName());
        // Reaching Splash on the second launch shows the version check no longer fires once the
        // first launch has run.
        AppDriver.launch(FastStartActivity.class);
        assertEquals(SplashActivity.class.getName(), AppDriver.nextIntent().getComponent().getClassName());
    }
}
