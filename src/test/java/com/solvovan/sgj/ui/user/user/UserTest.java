/*
 * Tests the profile screen UserActivity against the shared backend: nickname and name edits
 * through EditNameActivity, the avatar upload and its cached file, the sex dialog and the birthday
 * picker. Each change is checked both on screen and in /user/info. Robolectric only records
 * started activities, so editor builds EditNameActivity from the intent UserActivity started for a
 * result, and save hands the editor's result back. Image picking reuses AuthenticationTest's file
 * and pick.
 */
package com.solvovan.sgj.ui.user.user;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.codbking.widget.DatePickDialog;
import com.google.gson.JsonObject;
import com.solvovan.sgj.utils.CommonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.solvovan.sgj.AppDriver.*;
import static com.solvovan.sgj.ui.user.authentication.AuthenticationTest.file;
import static com.solvovan.sgj.ui.user.authentication.AuthenticationTest.pick;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Profile. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @BeforeClass
    public static void backend() {
        server();
    }

    static JsonObject atServer() {
        // Returns the user object that /user/info gives for the current token, so assertions see
        // what the server stored.
        return call(CommonUtils.getToken(), "/user/info").getAsJsonObject("data").getAsJsonObject("user");
    }

    /** Taps the row and builds the editor it starts for a result; its request intent is kept for the answer. */
    static Activity editor(Activity user, String row) {
        click(user, row);
        return launch(EditNameActivity.class, shadowOf(user).getNextStartedActivityForResult().intent);
    }

    /**
     * Types the text and taps save. Only if the editor finished is its result code and intent
     * delivered back to the user screen, keyed by the editor's request intent, and then settled;
     * refused text leaves the editor open and delivers nothing.
     */
    static void save(Activity user, Activity editor, String text) {
        type(editor, "edtUserName", text);
        click(editor, "tvTopbarRight");
        if (editor.isFinishing()) {
            shadowOf(user).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            settle();
        }
    }

    @Test
    public void nicknameAndAvatarAreSavedAtTheServerAndShown() {
        grantAll();
        signIn("13710000041");
        Activity user = launch(UserActivity.class);
        assertEquals("13710000041", text(user, "tvUserPhone"));
        Activity editor = editor(user, "llUserCarName");
        assertEquals("修改昵称", text(editor, "tvTopbarTitle"));
        // The nickname field starts from the masked phone, which stands as the default nickname.
        assertEquals("137****0041", text(editor, "edtUserName"));
        save(user, editor, "小明");
        assertEquals("小明", text(user, "tvUserNickname"));
        assertEquals("小明", text(user, "tvUserCarName"));
        assertEquals("小明", atServer().get("nickname").getAsString());
        // Picking uploads the image. getAvatarFilePath turns the server's avatar value into a
        // local file whose length must be the 3000 bytes picked, and the ImageView's bitmap must
        // have been decoded from that path.
        pick(user, "ivAvatar", file("me.jpg", 3000));
        String avatar = atServer().get("avatar").getAsString();
        String cached = CommonUtils.getAvatarFilePath(avatar);
        assertEquals(3000, new File(cached).length());
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) view(user, "ivAvatar")).getDrawable();
        assertEquals(cached, shadowOf(shown.getBitmap()).getCreatedFromPath());
    }

    /** Empty text is refused; the real-name row edits the name only. */
    @Test
    public void editorRefusesEmptyTextAndNameRowEditsTheName() {
        grantAll();
        signIn("13710000042");
        Activity user = launch(UserActivity.class);
        Activity editor = editor(user, "llUserName");
        assertEquals("修改姓名", text(editor, "tvTopbarTitle"));
        save(user, editor, "");
        assertEquals("字符不能为空", toast());
        assertFalse(editor.isFinishing());
        save(user, editor, "张三");
        assertEquals("张三", text(user, "tvUserName"));
        // Editing the name leaves the nickname at its masked-phone default on screen and at the
        // server; reopening the row shows the saved name.
        assertEquals("137****0042", text(user, "tvUserNickname"));
        JsonObject server = atServer();
        assertEquals("张三/137****0042", server.get("name").getAsString() + "/" + server.get("nickname").getAsString());
        assertEquals("张三", text(editor(user, "llUserName"), "edtUserName"));
    }

    /** The sex dialog preselects the stored sex ("1" 男, else 女) and saves on OK only; the picked birthday is saved as yyyy-MM-dd. */
    @Test
    public void sexDialogAndBirthdayPicker() {
        grantAll();
        signIn("13710000043");
        Activity user = launch(UserActivity.class);
        // A new user has no sex value of "1", so the other label is shown.
        assertEquals("女", text(user, "tvUserSex"));
        // NEGATIVE runs first, then POSITIVE, each after selecting index 0. The second pass still
        // finds index 1 preselected, so cancelling saved nothing; after OK the server holds "1"
        // and the dialog preselects 0.
        for (DialogAction action : new DialogAction[]{DialogAction.NEGATIVE, DialogAction.POSITIVE}) {
            click(user, "llUserSex");
            MaterialDialog sex = (MaterialDialog) dialog();
            assertEquals(1, sex.getSelectedIndex());
            sex.setSelectedIndex(0);
            click(sex.getActionButton(action));
        }
        assertEquals("男", text(user, "tvUserSex"));
        assertEquals("1", atServer().get("sex").getAsString());
        click(user, "llUserSex");
        assertEquals(0, ((MaterialDialog) dialog()).getSelectedIndex());
        click(user, "llBrith");
        DatePickDialog birth = (DatePickDialog) dialog();
        // DatePicker months are zero-based, so month 4 is May and the saved text is "1990-05-01".
        birth.getDatePicker().updateDate(1990, 4, 1);
        // button1 is the dialog's positive button, which confirms the picked date.
        click(birth.findViewById(android.R.id.button1));
        assertEquals("1990-05-01", text(user, "tvBirth"));
        assertEquals("1990-05-01", atServer().get("birthday").getAsString());
    }
}
