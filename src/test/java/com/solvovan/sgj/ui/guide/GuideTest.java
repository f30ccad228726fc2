/*
 * Tests the help and report screens reached from GuideActivity and Home. Before each test an
 * interceptor appends every outgoing request's path and body to sent, and lastFeedback asserts
 * that the newest entry is a /feedback call before the tests search it for form fields. Report
 * screens are checked for their title, whether the category group shows, the toasts for missing
 * input, the form cleared after success and the category text sent. Help rows are checked for
 * their WebView URLs, and FlowRadioGroup is checked on its own for line wrapping and the checked
 * index.
 */
package com.solvovan.sgj.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lzy.okgo.OkGo;
import com.solvovan.sgj.R;
import com.solvovan.sgj.ui.home.HomeActivity;
import com.solvovan.sgj.views.FlowRadioGroup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okio.Buffer;

import static com.solvovan.sgj.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Guide menu, fault and parking reports, unlock report, help pages, call dialog. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    /** Path and decoded body of each request the app sends. */
    private final List<String> sent = new ArrayList<>();

    @BeforeClass
    public static void backend() {
        server();
    }

    @Before
    public void recordRequests() {
        // Rebuilds OkGo's client from its current one with an extra interceptor. JUnit makes a new
        // test instance for each test, so the interceptor writes into that test's own list.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            RequestBody body = chain.request().body();
            Buffer buffer = new Buffer();
            // Requests without a body leave the buffer empty, so the entry is just the path and a
            // space.
            if (body != null) body.writeTo(buffer);
            String text = buffer.readUtf8();
            // Only form bodies are URL-decoded, so assertions can look for text such as cate=其他问题
            // directly. Multipart bodies stay raw, with their name="image" part headers.
            if (body != null && "x-www-form-urlencoded".equals(body.contentType().subtype())) {
                text = URLDecoder.decode(text, "UTF-8");
            }
            sent.add(chain.request().url().encodedPath() + " " + text);
            // Sends the request on unchanged; the interceptor only records it.
            return chain.proceed(chain.request());
        }).build());
    }

    private String lastFeedback() {
        // Fails the test unless the last request went to /feedback, so the callers never search an
        // unrelated request.
        assertTrue(sent.get(sent.size() - 1).startsWith("/feedback "));
        return sent.get(sent.size() - 1);
    }

    @Test
    public void faultReportWithImageIsSentAndFormCleared() throws Exception {
        signIn("14710000021");
        click(launch(GuideActivity.class), "tvGuideFault");
        Activity report = next();
        assertEquals("故障上报", text(report, "tvTopbarTitle"));
        assertEquals(View.VISIBLE, view(report, "feedbackRadioGroup").getVisibility());
        type(report, "edtScanCar", "SGJ0003");
        click(report, "radioButton2");
        type(report, "edtContent", "刹车失灵");
        // Taps add-image, then answers the activity the screen started for a result with RESULT_OK
        // and a file URI, as a picker would.
        click(report, "tvaddImage");
        File image = new File(app().getCacheDir(), "fault.jpg");
        // Writes three bytes so the picked file exists and has content to upload.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        ShadowActivity shadow = shadowOf(report);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        click(report, "tvSend");
        assertEquals("提交成功", toast());
        assertEquals("", text(report, "edtScanCar"));
        assertEquals("", text(report, "edtContent"));
        String request = lastFeedback();
        // 电池没电 is sent although only radioButton2 was clicked, so that is the category text tied
        // to radioButton2. The image part shows the picked file went out in the multipart body.
        assertTrue(request, request.contains("name=\"image\"") && request.contains("电池没电")
                && request.contains("刹车失灵") && request.contains("SGJ0003"));
    }

    @Test
    public void homeReportChecksNumberThenCategoryAndFillsEmptyText() {
        grantAll();
        signIn("14710000022");
        click(launch(HomeActivity.class), "ivServerChat");
        Activity report = next();
        assertEquals("车辆报修", text(report, "tvTopbarTitle"));
        // Cleared here so the emptiness check below covers only the two refused sends.
        sent.clear();
        click(report, "tvSend");
        // The bike number is checked before the category, matching the order of the two toasts.
        assertEquals("请先输入车辆编号", toast());
        type(report, "edtScanCar", "SGJ0004");
        click(report, "tvSend");
        assertEquals("请选择故障类别", toast());
        assertTrue(sent.isEmpty());
        click(report, "radioButton5");
        click(report, "tvSend");
        assertEquals("提交成功", toast());
        String request = lastFeedback();
        // An empty content field is replaced by the fixed text 用户很懒,什么也没填 before sending.
        assertTrue(request, request.contains("content=用户很懒,什么也没填") && request.contains("cate=其他问题")
                && request.contains("bike_num=SGJ0004"));
    }

    @Test
    public void parkingReportHasItsCategoryFixedAndCallsService() {
        signIn("14710000023");
        click(launch(GuideActivity.class), "tvGuideReport");
        Activity report = next();
        assertEquals("违停举报", text(report, "tvTopbarTitle"));
        RadioGroup group = (RadioGroup) view(report, "feedbackRadioGroup");
        // The category group is hidden and radioButton4 is preselected, so the request carries
        // cate=违章停车 with no tap.
        assertEquals(View.GONE, group.getVisibility());
        assertEquals(R.id.radioButton4, group.getCheckedRadioButtonId());
        type(report, "edtScanCar", "SGJ0005");
        click(report, "tvSend");
        assertEquals("提交成功", toast());
        assertTrue(lastFeedback().contains("cate=违章停车"));

        // The top-right action opens a call dialog, and its positive button starts a dial intent
        // for the fixed number.
        click(report, "tvTopbarRight");
        click(view(dialog().getWindow().getDecorView(), "positiveButton"));
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10000000000", dial.getDataString());
    }

    @Test
    public void unlockReportAndHelpPages() {
        signIn("14710000024");
        Activity guide = launch(GuideActivity.class);
        // Each row holds the guide button id, the expected title and the page name placed in the
        // help URL.
        String[][] pages = {{"tvGuideUnlock", "无法开锁", "can_not_unlock"}, {"tvGuideBond", "保证金说明", "cash_deposit_instruction"},
                {"tvGuideRecharge", "充值说明", "recharge_instruction"}, {"tvGuideNotFind", "找不到车辆", "can_not_found_bike"}};
        Activity unlock = null;
        for (String[] page : pages) {
            click(guide, page[0]);
            Activity screen = next();
            // Keeps the first screen, opened from tvGuideUnlock, for the form checks after the
            // loop.
            unlock = unlock == null ? screen : unlock;
            assertEquals(page[1], text(screen, "tvTopbarTitle"));
            assertEquals("http://www.app-site.example/" + page[2] + ".html",
                    shadowOf((WebView) view(screen, "webView")).getLastLoadedUrl());
        }
        assertEquals(UnlockActivity.class, unlock.getClass());
        click(unlock, "tvSend");
        assertEquals("请先输入车辆编号", toast());
        type(unlock, "edtScanCar", "SGJ0006");
        type(unlock, "edtContent", "扫码无反应");
        click(unlock, "tvSend");
        assertEquals("提交成功", toast());
        assertEquals("", text(unlock, "edtScanCar"));
        assertEquals("", text(unlock, "edtContent"));
        assertTrue(lastFeedback().contains("cate=无法解锁"));
    }

    @Test
    public void flowRadioGroupWrapsLinesAndIndexesTheCheckedButton() {
        FlowRadioGroup group = new FlowRadioGroup(app());
        for (int i = 0; i < 5; i++) {
            RadioButton button = new RadioButton(app());
            button.setId(100 + i);
            group.addView(button, new RadioGroup.LayoutParams(100, 40));
        }
        // Returns -1 while no button is checked.
        assertEquals(-1, group.getCheckedRadioButtonIndex());
        group.check(103);
        // Id 103 is the fourth child added, so its index is 3.
        assertEquals(3, group.getCheckedRadioButtonIndex());
        // Width is exactly 250, so two 100-wide buttons fit (200) and a third would need 300. Five
        // buttons make three lines of 40, a height of 120.
        group.measure(MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(120, group.getMeasuredHeight()); // two buttons a line: three lines
        group.layout(0, 0, 250, 120);
        int[][] places = {{0, 0}, {100, 0}, {0, 40}, {100, 40}, {0, 80}};
        for (int i = 0; i < 5; i++) {
            assertEquals(places[i][0], group.getChildAt(i).getLeft());
            assertEquals(places[i][1], group.getChildAt(i).getTop());
        }
    }
}
