/*
 * Tests Home's side drawer. open taps the top-left icon, and slide then advances the main looper
 * in 16 ms steps, calling computeScroll after each so the drawer's animation moves. icon reads the
 * resource id a drawer ImageView's drawable came from. The first test uploads an avatar straight
 * to /user/update, stores the returned user, and checks the masked phone, balances, status icons,
 * avatar file and wallet row. The second checks where each row leads and that the deposit row
 * opens BondActivity only once the ID is certified.
 */
package com.solvovan.sgj.ui.home.drawer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvovan.sgj.AppDriver;
import com.solvovan.sgj.R;
import com.solvovan.sgj.bean.Balance;
import com.solvovan.sgj.bean.UserInfo;
import com.solvovan.sgj.ui.home.HomeActivity;
import com.solvovan.sgj.ui.wallet.bond.BondActivity;
import com.solvovan.sgj.utils.CommonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Base64;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Side drawer: what it shows, where its rows lead, the deposit row's gate. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @BeforeClass
    public static void backend() {
        AppDriver.server();
    }

    /** Top-left, then the drawer's slide runs frame by frame (nothing draws under Robolectric). */
    private static DrawerLayout open(Activity home) {
        AppDriver.click(home, "ivTopBarLeft");
        return slide(home);
    }

    private static DrawerLayout slide(Activity home) {
        DrawerLayout drawer = (DrawerLayout) AppDriver.view(home, "drawerlayout");
        // 100 frames of 16 ms advance 1.6 s of animation time before the drawer state is read.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        AppDriver.settle();
        return drawer;
    }

    private static int icon(Activity home, String id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, which tells the red
        // and black status icons apart.
        return shadowOf(((ImageView) AppDriver.view(home, id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void drawerShowsTheAccountAndOpensTheWallet() throws Exception {
        String phone = "13911130001";
        AppDriver.grantAll();
        AppDriver.signIn(phone);
        AppDriver.certify(phone, "1", "");
        AppDriver.pay("1", "299");
        // Bytes sent below as the avatar part, with content type image/png.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("avatar", "a.png",
                RequestBody.create(MediaType.parse("image/png"), png)).build();
        // The request goes to the base URL in the system property sgj.api.base, with the stored
        // token as a header so the server knows whose profile to update.
        Request request = new Request.Builder().url(System.getProperty("sgj.api.base") + "/user/update")
                .header("token", CommonUtils.getToken()).post(body).build();
        JsonObject user = JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string())
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("user");
        // Stores the returned user so Home reads the new avatar field when it opens the drawer.
        CommonUtils.setUserInfo(new Gson().fromJson(user, UserInfo.class));

        HomeActivity home = AppDriver.launch(HomeActivity.class);
        DrawerLayout drawer = open(home);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // 13911130001 is shown as 139****0001: the first three and last four digits are kept.
        assertEquals("139****0001", AppDriver.text(home, "tvUserPhone"));
        assertEquals("0.00", AppDriver.text(home, "tvBalance"));
        // The deposit paid with pay("1", "299") is shown with two decimals as 299.00.
        assertEquals("299.00", AppDriver.text(home, "tvBond"));
        assertEquals(R.drawable.red, icon(home, "ivUserAuth"));
        assertEquals(R.drawable.red, icon(home, "ivBond"));
        String avatar = CommonUtils.getAvatarFilePath(user.get("avatar").getAsString());
        // The path derived from the avatar field must exist on disk once Home has loaded the
        // drawer.
        assertTrue(new File(avatar).exists());
        assertTrue(((ImageView) AppDriver.view(home, "ivUserAvatar")).getDrawable() instanceof BitmapDrawable);

        AppDriver.click(home, "llMyWallet");
        assertEquals("com.solvovan.sgj.ui.wallet.WalletActivity", AppDriver.nextIntent().getComponent().getClassName());
        // Tapping the wallet row also closes the drawer; slide runs that closing animation.
        slide(home);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // Changes only the stored balance. Reopening the drawer shows 8.00, so the drawer reads
        // the balance each time it opens.
        Balance balance = CommonUtils.getBalance();
        balance.setBalance("8.00");
        CommonUtils.setBalance(balance);
        open(home);
        assertEquals("8.00", AppDriver.text(home, "tvBalance"));
    }

    @Test
    public void rowsOpenTheirScreensAndTheDepositRowNeedsACertifiedId() {
        String phone = "13911130002";
        AppDriver.grantAll();
        AppDriver.signIn(phone);
        HomeActivity home = AppDriver.launch(HomeActivity.class);
        // Pairs of a drawer view id and the class name, under com.solvovan.sgj.ui, of the activity
        // it must start.
        String[] rows = {"tvUserPhone", "user.user.UserActivity", "ivUserAvatar", "user.user.UserActivity",
                "llLeftBalanceLayout", "wallet.WalletActivity", "llMyWallet", "wallet.WalletActivity",
                "llVerifyinfo", "user.authentication.AuthenticationActivity", "llCampaign", "surprised.SurprisedActivity",
                "llGuide", "guide.GuideActivity", "llSetting", "setting.SettingActivity"};
        for (int i = 0; i < rows.length; i += 2) {
            AppDriver.click(home, rows[i]);
            assertEquals("com.solvovan.sgj.ui." + rows[i + 1], AppDriver.nextIntent().getComponent().getClassName());
        }
        // Black icons stand for a user with no certified ID and no deposit.
        assertEquals(R.drawable.black, icon(home, "ivUserAuth"));
        assertEquals(R.drawable.black, icon(home, "ivBond"));
        AppDriver.click(home, "llLeftBondLayout");
        assertEquals("请先实名认证", AppDriver.toast());

        // Status 0 here still gives the same 请先实名认证 toast, while the scan gate shows a waiting
        // message for 0.
        AppDriver.certify(phone, "0", "1");
        // Clears earlier toasts so the next read cannot return the one shown before.
        ShadowToast.reset();
        home = AppDriver.launch(HomeActivity.class); // Home stores the user's cert afresh
        AppDriver.click(home, "llLeftBondLayout");
        assertEquals("请先实名认证", AppDriver.toast());
        assertNull(AppDriver.nextIntent());

        AppDriver.certify(phone, "1", "");
        AppDriver.click(AppDriver.launch(HomeActivity.class), "llLeftBondLayout");
        Intent bond = AppDriver.nextIntent();
        assertEquals(BondActivity.class.getName(), bond.getComponent().getClassName());
        // Certified but without a deposit, so BondActivity gets extra_key false.
        assertFalse(bond.getBooleanExtra("extra_key", true));

        // After a deposit is paid, Home shows the red icon and the row passes extra_key true.
        AppDriver.pay("1", "99");
        home = AppDriver.launch(HomeActivity.class);
        assertEquals(R.drawable.red, icon(home, "ivBond"));
        AppDriver.click(home, "llLeftBondLayout");
        assertTrue(AppDriver.nextIntent().getBooleanExtra("extra_key", false));
    }
}
