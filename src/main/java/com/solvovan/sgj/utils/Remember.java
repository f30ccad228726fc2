/*
 * Every read and write goes through prefs(), which opens the file lazily under DEFAULT_NAME with
 * the application context if init has not run yet. init can be called again later to switch to
 * another file. Writes use apply, so the new value is visible to the next get on the same
 * SharedPreferences at once, while the disk write happens later. putObject and getObject store
 * objects as JSON strings under the given key.
 */
package com.solvovan.sgj.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solvovan.sgj.base.BaseApp;

/**
 * Small key-value store over one SharedPreferences file. App calls init(context, name) at start;
 * before that the application context and the default name are used. Objects are kept as Gson
 * JSON; putObject(key, null) removes the key, and getObject answers null for a missing or
 * unreadable value.
 */
public class Remember {
    public static final String DEFAULT_NAME = "sgj_remember";
    private static final Gson GSON = new Gson();
    /**
     * Null until init runs or the first access; only init and prefs() assign it, and both lock on
     * the class.
     */
    private static SharedPreferences prefs;

    public static synchronized void init(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized together with init, so two threads making the first access open the file once
     * and never see it half set.
     */
    private static synchronized SharedPreferences prefs() {
        if (prefs == null) {
            init(BaseApp.getAppContext(), DEFAULT_NAME);
        }
        return prefs;
    }

    /**
     * apply rather than commit: the in-memory value changes at once, and the disk write is not
     * awaited.
     */
    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean fallback) {
        return prefs().getBoolean(key, fallback);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int fallback) {
        return prefs().getInt(key, fallback);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long fallback) {
        return prefs().getLong(key, fallback);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String fallback) {
        return prefs().getString(key, fallback);
    }

    /**
     * Null removes the key instead of storing the JSON text "null", so a later getObject finds no
     * value and answers null.
     */
    public static void putObject(String key, Object value) {
        if (value == null) {
            remove(key);
        } else {
            putString(key, GSON.toJson(value));
        }
    }

    public static <T> T getObject(String key, Class<T> type) {
        // A null fallback tells a missing key apart from a stored value.
        String json = prefs().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
