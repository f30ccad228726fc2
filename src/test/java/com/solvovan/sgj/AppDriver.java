package com.solvovan.sgj;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.solvovan.sgj.bean.UserInfo;
import com.solvovan.sgj.utils.CommonUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a user would: the backend stand-in on this machine, the
 * API setting pointed at it, taps, typing, waiting for the network and following started screens.
 */
public class AppDriver {
    private static BackendServer server;

    /**
     * Starts the backend stand-in once per Robolectric sandbox and points the app's API setting at
     * it (again on each call, as each test class's sandbox has its own server).
     */
    public static synchronized BackendServer server() {
        if (server == null) server = BackendServer.start(0);
        System.setProperty("sgj.api.base", server.baseUrl());
        return server;
    }

    /** A request to the backend stand-in as the given token (or an operator: null), answer's JSON. */
    public static JsonObject call(String token, String path, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        okhttp3.Request.Builder request = new okhttp3.Request.Builder()
                .url(System.getProperty("sgj.api.base") + path).post(form.build());
        if (token != null) request.header("token", token);
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers phone at the server (password abc123) and stores the user and token in the app. */
    public static UserInfo signIn(String phone) {
        server();
        call(null, "/sms", "type", "reg", "phone", phone);
        JsonObject user = call(null, "/user/reg", "phone", phone, "password", "abc123",
                "code", server.smsCode(phone)).getAsJsonObject("data").getAsJsonObject("user");
        UserInfo info = new Gson().fromJson(user, UserInfo.class);
        CommonUtils.setUserInfo(info);
        CommonUtils.setToken(info.getToken());
        return info;
    }

    /** The operator sets the user's ID card (and student card) states. */
    public static void certify(String phone, String idState, String stuState) {
        call(null, "/operator/cert", "phone", phone, "id_state", idState, "stu_state", stuState,
                "reason", "照片不清晰");
    }

    /** The user pays (type 1 deposit, 2 recharge) and the payment provider confirms it. */
    public static void pay(String type, String amount) {
        JsonObject data = call(CommonUtils.getToken(), "/wallet/pay", "from", "2", "type", type,
                "amount", amount).getAsJsonObject("data");
        call(null, "/provider/confirm", "out_trade_no", data.get("out_trade_no").getAsString());
    }

    /** From now on every request fails in transit, as with no network. */
    public static void offline() {
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantAll() {
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    /** Runs the main looper until the HTTP client is idle (at most 10 s). */
    public static void settle() {
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) {
                sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
                if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) return;
            }
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the app's clock run (delays, timers), then settles. */
    public static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** The screen started last by the app, built and shown; null when none was started. */
    public static Activity next() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) return null;
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return launch(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Intent nextIntent() {
        return shadowOf(app()).getNextStartedActivity();
    }

    public static int id(String name) {
        int id = app().getResources().getIdentifier(name, "id", app().getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    public static View view(View root, String idName) {
        View view = root.findViewById(id(idName));
        if (view == null) throw new IllegalArgumentException("no view " + idName);
        return view;
    }

    public static View view(Activity activity, String idName) {
        return view(activity.getWindow().getDecorView(), idName);
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }

    public static void click(Activity activity, String idName) {
        click(view(activity, idName));
    }

    public static void type(Activity activity, String idName, String text) {
        ((EditText) view(activity, idName)).setText(text);
    }

    public static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts a user sees under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
