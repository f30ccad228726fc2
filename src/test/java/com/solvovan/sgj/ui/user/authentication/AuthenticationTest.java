/*
 * Tests real-name verification in AuthenticationActivity against the shared backend: picking ID
 * and student card images, the size and existence checks on picked files, and submitting. It also
 * covers how the id and student states map to labels, colours, the next-step button and which
 * slots may reopen the picker. The file and pick helpers are public statics that UserTest reuses.
 * labels reads the screen, states reads the cert back from /user/info, and certify changes the
 * states at the server between launches. The last test checks that CommonUtils stores and clears
 * the cert together with the user.
 */
package com.solvovan.sgj.ui.user.authentication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.solvovan.sgj.bean.UserInfo;
import com.solvovan.sgj.utils.CommonUtils;
import com.solvovan.sgj.utils.Remember;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import static com.solvovan.sgj.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Real-name verification. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    @BeforeClass
    public static void backend() {
        server();
    }

    /** A file of the given size in the app's cache. */
    public static File file(String name, long bytes) {
        // setLength gives the file exactly the requested size without writing any content, so a
        // size limit can be probed to the byte. IOException is rethrown unchecked so callers need
        // no throws clause.
        File file = new File(app().getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** Taps the slot and answers the image picker it opens with the file. */
    public static void pick(Activity activity, String slot, File image) {
        // The toast is reset first, so a later toast() sees only what this pick produced, or null
        // if nothing was shown.
        ShadowToast.reset();
        click(activity, slot);
        // The intent the slot started for a result is answered the way a picker would answer:
        // RESULT_OK with the file's URI as data. settle then runs the work this triggers.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        settle();
    }

    /**
     * Builds "id/student/button", with "-" when the button is not visible; for example, two
     * verified states give "已认证/已认证/-".
     */
    static String labels(Activity a) {
        View next = view(a, "tvNextStep");
        return text(a, "lvIdCardStatus") + "/" + text(a, "lvStuCardStatus") + "/"
                + (next.getVisibility() == View.VISIBLE ? text(a, "tvNextStep") : "-");
    }

    /**
     * Reads the signed-in user's cert from the server and joins id_state and stu_state with a
     * slash, so an empty student state gives "0/".
     */
    static String states() {
        JsonObject cert = call(CommonUtils.getToken(), "/user/info").getAsJsonObject("data").getAsJsonObject("user")
                .getAsJsonObject("cert");
        return cert.get("id_state").getAsString() + "/" + cert.get("stu_state").getAsString();
    }

    @Test
    public void idCardIsSubmittedThenTheOperatorsStatesShow() {
        String phone = "13710000051";
        grantAll();
        signIn(phone);
        Activity auth = launch(AuthenticationActivity.class);
        // A fresh user starts with both states unverified and the submit button shown; the ID
        // label's background must be red_400.
        assertEquals("未认证/未认证/提交认证", labels(auth));
        assertEquals(auth.getColor(com.solvovan.sgj.R.color.red_400),
                ((ColorDrawable) view(auth, "lvIdCardStatus").getBackground()).getColor());
        // Submitting before any image is picked is refused on the device, before any request is
        // made.
        click(auth, "tvNextStep");
        assertEquals("请先选择图片", toast());
        pick(auth, "ivAuthenticationA", file("id.jpg", 2000));
        click(auth, "tvNextStep");
        assertEquals("提交成功", toast());
        assertFalse(dialog().isShowing());
        assertEquals("审核中/未认证/审核中", labels(auth));
        // Only the ID card was sent, so id_state becomes "0" and stu_state stays empty.
        assertEquals("0/", states());
        // The server now holds id "1" and student "-1"; a new launch must show verified, rejected
        // and the submit button again, and CommonUtils must hold the refreshed cert.
        certify(phone, "1", "-1");
        assertEquals("已认证/被拒绝/提交认证", labels(launch(AuthenticationActivity.class)));
        assertEquals("1", CommonUtils.getCert().getId_state());
    }

    /** An upload lost in transit ends the loading dialog and says the request failed. */
    @Test
    public void uploadLostInTransitEndsTheLoading() {
        grantAll();
        signIn("13710000054");
        Activity auth = launch(AuthenticationActivity.class);
        pick(auth, "ivAuthenticationA", file("id.jpg", 2000));
        // With the backend offline, the failed upload must still close the loading dialog and
        // toast the error text, here "offline".
        offline();
        click(auth, "tvNextStep");
        assertFalse(dialog().isShowing());
        assertEquals("offline", toast());
    }

    /** Per state: labels, button (a no-op while pending), and which slots open the picker (rejected or unsent). */
    @Test
    public void showLabelsEachStateAndOpensOnlyRejectedOrUnsentSlots() {
        grantAll();
        signIn("13710000052");
        // Each row holds id_state, stu_state, the expected labels, and whether slot A and slot B
        // open the picker. For example, {"-1","1"} is a rejected ID and a verified student card,
        // which gives "true/false".
        String[][] cases = {{"0", "", "审核中/未认证/审核中", "false/true"}, {"-1", "1", "被拒绝/已认证/提交认证", "true/false"},
                {"1", "1", "已认证/已认证/-", "false/false"}};
        for (String[] c : cases) {
            AuthenticationActivity auth = launch(AuthenticationActivity.class);
            UserInfo.CertBean cert = new UserInfo.CertBean();
            cert.id_state = c[0];
            cert.stu_state = c[1];
            // show is called directly with a hand-built cert, bypassing the server, so each state
            // combination is rendered on a fresh activity.
            auth.show(cert);
            assertEquals(c[2], labels(auth));
            ShadowToast.reset();
            click(auth, "tvNextStep");
            // While the ID is pending ("0") a tap on the button shows no toast; in the other rows
            // no image was picked, so the refusal toast appears.
            assertEquals(c[0].equals("0") ? null : "请先选择图片", toast());
            String opens = "";
            for (String slot : Arrays.asList("ivAuthenticationA", "ivAuthenticationB")) {
                click(auth, slot);
                // A slot counts as opening the picker only if a started-for-result intent is
                // pending after its click.
                opens += (opens.isEmpty() ? "" : "/") + (shadowOf(auth).getNextStartedActivityForResult() != null);
            }
            assertEquals(c[3], opens);
        }
    }

    /** 5191680 bytes pass, one more is refused, a vanished file too; the cards picked are the parts sent. */
    @Test
    public void imageLimitAndThePartsSent() {
        String phone = "13710000053";
        grantAll();
        signIn(phone);
        Activity auth = launch(AuthenticationActivity.class);
        // 5191681 bytes is one more than the 5191680 that pass, so the pick is refused with a
        // toast. A path that does not exist is refused too, and neither pick counts, so submitting
        // still asks for an image.
        pick(auth, "ivAuthenticationA", file("big.jpg", 5191681));
        assertEquals("图片不得大于5MB,请重新选择", toast());
        pick(auth, "ivAuthenticationA", new File(app().getCacheDir(), "gone.jpg"));
        assertEquals("该图片路径已不存在,请重新选择", toast());
        click(auth, "tvNextStep");
        assertEquals("请先选择图片", toast());
        // Exactly 5191680 bytes is accepted with no toast. Submitting sends only the student card,
        // so the states read "/0".
        pick(auth, "ivAuthenticationB", file("limit.jpg", 5191680));
        assertNull(toast());
        click(auth, "tvNextStep");
        assertEquals("/0", states());
        // With the ID empty and the student card rejected, both slots open; sending both cards
        // makes both states pending, "0/0".
        certify(phone, "", "-1");
        auth = launch(AuthenticationActivity.class);
        pick(auth, "ivAuthenticationA", file("id.jpg", 2000));
        pick(auth, "ivAuthenticationB", file("stu.jpg", 2000));
        click(auth, "tvNextStep");
        assertEquals("0/0", states());
    }

    /** The user is stored with its cert under the key Home and the drawer read; a user without one, or none, clears it. */
    @Test
    public void userIsStoredWithItsCert() {
        // setUserInfo stores the cert under "REMEMBER_CERT". A null user logs out and clears the
        // cert but keeps the token, and a user whose cert is null also clears the stored cert.
        UserInfo user = new UserInfo();
        user.cert = new UserInfo.CertBean();
        user.cert.id_state = "1";
        CommonUtils.setToken("t1");
        CommonUtils.setUserInfo(user);
        assertTrue(CommonUtils.isLogin());
        assertEquals("1", Remember.getObject("REMEMBER_CERT", UserInfo.CertBean.class).getId_state());
        CommonUtils.setUserInfo(null);
        assertFalse(CommonUtils.isLogin());
        assertNull(CommonUtils.getCert());
        assertEquals("t1", CommonUtils.getToken());
        CommonUtils.setUserInfo(user);
        user.cert = null;
        CommonUtils.setUserInfo(user);
        assertNull(CommonUtils.getCert());
    }
}
