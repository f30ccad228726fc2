/*
 * Exercises SettingActivity against a backend started once per class. The rows open the
 * password-change and about screens with the expected extra and titles, and the campaign page
 * shows its texts. Clear cache must empty both Glide's bitmap pool and its disk cache folder.
 * Logout must finish settings, open login, clear the local login and make the old token fail at
 * the server.
 */
package com.solvovan.sgj.ui.setting;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.solvovan.sgj.bean.UserInfo;
import com.solvovan.sgj.ui.setting.about.AboutActivity;
import com.solvovan.sgj.ui.surprised.SurprisedActivity;
import com.solvovan.sgj.ui.user.login.LoginActivity;
import com.solvovan.sgj.ui.user.password.PasswordActivity;
import com.solvovan.sgj.utils.CommonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static com.solvovan.sgj.AppDriver.*;
import static org.junit.Assert.*;

/** Settings rows, about, campaign page, clear cache and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Starting the backend once before any test lets every test in the class share it.
     */
    @BeforeClass
    public static void backend() {
        server();
    }

    @Test
    public void settingsOpenPasswordChangeAboutAndCampaign() throws Exception {
        signIn("14710000031");
        Activity settings = launch(SettingActivity.class);
        assertEquals("设置", text(settings, "tvTopbarTitle"));
        click(settings, "tvChangePassword");
        Activity change = next();
        assertEquals(PasswordActivity.class, change.getClass());
        // The password screen serves more than one purpose; this extra picks the change mode, and
        // the title confirms it.
        assertEquals("extra_psw_change", change.getIntent().getStringExtra("extra_key"));
        assertEquals("修改密码", text(change, "tvTopbarTitle"));
        click(settings, "tvAboutUs");
        Activity about = next();
        assertEquals(AboutActivity.class, about.getClass());
        // The expected text is built from the package's own versionCode rather than a fixed
        // number, so it follows whatever the build declares.
        int version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode;
        assertEquals("当前版本: " + version, text(about, "tvVersionCode"));
        Activity campaign = launch(SurprisedActivity.class);
        assertTrue(texts(campaign.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("活动中心", "一元骑行", "活动期间每次骑行最多只需1元")));
    }

    @Test
    public void clearCacheEmptiesGlideMemoryAndDiskCaches() throws Exception {
        Glide.tearDown(); // an earlier test's Glide keeps that test's cache folder
        Activity settings = launch(SettingActivity.class);
        // This is Glide's default internal disk cache folder; a file is written into it so that
        // clearing can be seen on disk.
        File dir = new File(app().getCacheDir(), "image_manager_disk_cache");
        assertTrue(dir.mkdirs());
        File cached = new File(dir, "avatar.0");
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        BitmapPool pool = Glide.get(app()).getBitmapPool();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // After clearing, a get with the same size and config must not hand back this instance,
        // which proves the pool was emptied.
        pool.put(bitmap);
        click(settings, "tvClearCache");
        assertEquals("清理完成", toast());
        assertNotSame(bitmap, pool.get(8, 8, Bitmap.Config.ARGB_8888));
        // Polls for at most 400 × 25 ms = 10 s and stops as soon as the file is gone.
        for (int i = 0; i < 400 && cached.exists(); i++) {
            Thread.sleep(25); // the disk cache is cleared on a thread of its own
        }
        assertFalse(cached.exists());
    }

    @Test
    public void logoutClearsUserEndsSessionAndOpensLogin() {
        UserInfo user = signIn("14710000032");
        Activity settings = launch(SettingActivity.class);
        click(settings, "tvLogout");
        assertEquals(LoginActivity.class, next().getClass());
        assertTrue(settings.isFinishing());
        assertFalse(CommonUtils.isLogin());
        // The old token is sent again after logout, and the backend's code for it is asserted to
        // show the session ended at the server too.
        assertEquals(16002, call(user.getToken(), "/user/info").get("code").getAsInt());
    }
}
