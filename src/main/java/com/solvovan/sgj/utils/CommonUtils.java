package com.solvovan.sgj.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvovan.sgj.GlobalConfig;
import com.solvovan.sgj.base.BaseApp;
import com.solvovan.sgj.bean.Balance;
import com.solvovan.sgj.bean.UserInfo;
import com.solvovan.sgj.http.ApiManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * App-wide helpers: the signed-in user and what is stored with it (token, cert, wallet), ride time
 * and cost, addresses, device facts. Times from the server (ride start/end) are unix seconds; money
 * is yuan as text with two decimals ("2.00").
 */
public class CommonUtils {
    /** A ride costs this for each hour or part of an hour, from its first second. */
    public static final double PRICE_PER_HOUR = 2.00;
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    // ---- user, token, cert, wallet ----

    public static UserInfo getUserInfo() {
        return Remember.getObject(GlobalConfig.USERINFO, UserInfo.class);
    }

    /**
     * Stores the user and its cert under REMEMBER_CERT (removed when null). null logs out locally: user and cert are removed, the token is kept so a logout
     * request can still name the session (the next login replaces it).
     */
    public static void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            Remember.remove(GlobalConfig.USERINFO);
            Remember.remove(GlobalConfig.REMEMBER_CERT);
            return;
        }
        Remember.putObject(GlobalConfig.USERINFO, userInfo);
        Remember.putObject(GlobalConfig.REMEMBER_CERT, userInfo.getCert());
    }

    /** Logged in means a user is stored. */
    public static boolean isLogin() {
        return getUserInfo() != null;
    }

    public static void setToken(String token) {
        Remember.putString(GlobalConfig.REMEMBER_TOKEN, token);
    }

    /** The stored token, "" when there is none. */
    public static String getToken() {
        return getNotNullText(Remember.getString(GlobalConfig.REMEMBER_TOKEN, ""));
    }

    public static UserInfo.CertBean getCert() {
        return Remember.getObject(GlobalConfig.REMEMBER_CERT, UserInfo.CertBean.class);
    }

    public static void setBalance(Balance balance) {
        Remember.putObject(GlobalConfig.BALANCEMODEL, balance);
    }

    public static Balance getBalance() {
        return Remember.getObject(GlobalConfig.BALANCEMODEL, Balance.class);
    }

    public static boolean isAgreenPol() {
        return Remember.getBoolean(GlobalConfig.REMEMBER_AGREEN_POL, false);
    }

    public static void setAgreen(boolean agreed) {
        Remember.putBoolean(GlobalConfig.REMEMBER_AGREEN_POL, agreed);
    }

    // ---- checks and text ----

    /** Mainland mobile number: 11 digits, "1" then 3-9. */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static String getNotNullText(String text) {
        return text == null ? "" : text;
    }

    /** "#RRGGBB" or "#AARRGGBB" (or a colour name) as a colour; anything else gives grey. */
    public static int getColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color.trim());
            } catch (IllegalArgumentException e) {
                // falls through to the default
            }
        }
        return 0xFF757575;
    }

    // ---- addresses ----

    /** Help and agreement page: SGJ_WEB + "/" + page + ".html", e.g. ".../term_of_service.html". */
    public static String getWebUrl(String page) {
        return GlobalConfig.SGJ_WEB + "/" + page + ".html";
    }

    /** Absolute URL of a server file: kept when it already has a scheme, else under HOST_IMAGE. */
    public static String getUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return ApiManager.HOST_IMAGE + (url.startsWith("/") ? url.substring(1) : url);
    }

    /** md5(url) + ".jpg": the avatar's file name in the cache dir. */
    public static String getAvatarFileName(String url) {
        return FileUtils.getMd5(url) + ".jpg";
    }

    /** cache dir + "/" + md5(url) + ".jpg". */
    public static String getAvatarFilePath(String url) {
        return BaseApp.getAppContext().getCacheDir().getAbsolutePath() + "/" + getAvatarFileName(url);
    }

    /** Loads url (when given) into the WebView, links included, with JavaScript on. */
    public static void loadWeb(WebView webView, String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    // ---- ride time and cost ----

    /** Stores the running ride's start (server time, unix seconds). */
    public static void setDriverStartTime(long startSeconds) {
        Remember.putLong(GlobalConfig.REMEMBER_DRIVER_START_TIME, startSeconds);
    }

    /** Seconds since the stored start; 0 when none is stored or the clock is behind it. */
    private static long rideSeconds() {
        long start = Remember.getLong(GlobalConfig.REMEMBER_DRIVER_START_TIME, 0);
        return start <= 0 ? 0 : Math.max(0, System.currentTimeMillis() / 1000 - start);
    }

    /** Running ride time in whole minutes, as text ("12"); callers add the unit. */
    public static String getDriverTime() {
        return String.valueOf(rideSeconds() / 60);
    }

    /** Duration between two unix-second times in whole minutes, as text ("12"). */
    public static String getDriverTime(long start, long end) {
        return String.valueOf(Math.max(0, end - start) / 60);
    }

    /**
     * Time range of a ride: "2024-05-01 10:05 - 10:40", or the end with its date when it falls on
     * another day.
     */
    public static String getDriverTimeLong(long start, long end) {
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date s = new Date(start * 1000);
        Date e = new Date(end * 1000);
        String tail = day.format(s).equals(day.format(e))
                ? new SimpleDateFormat("HH:mm", Locale.CHINA).format(e) : full.format(e);
        return full.format(s) + " - " + tail;
    }

    /** Running ride time as "HH:mm:ss" (hours may pass 24). */
    public static String getDriverTimeF() {
        long sec = rideSeconds();
        return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
    }

    /** Running cost: 2.00 for each hour or part of an hour since the start, as "4.00". */
    public static String getDriverMoney() {
        long hours = Math.max(1, (rideSeconds() + 3599) / 3600);
        return String.format(Locale.US, "%.2f", hours * PRICE_PER_HOUR);
    }

    // ---- device ----

    /** Device id for requests; "" when it cannot be read (no permission, no telephony). */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : getNotNullText(tm.getDeviceId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The installed versionCode, 0 if it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
