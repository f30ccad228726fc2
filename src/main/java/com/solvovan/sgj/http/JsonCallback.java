package com.solvovan.sgj.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;
import com.socks.library.KLog;
import com.solvovan.sgj.utils.CommonUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Callback for the API: sends the stored token as the "token" header and turns the JSON body
 * into T (the type argument of the subclass, e.g. BaseModel&lt;LoginModel&gt;) with Gson.
 * Subclasses implement onSuccess; onError only logs unless overridden.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    public static final String HEADER_TOKEN = "token";
    private static final Gson GSON = new Gson();

    @Override
    public void onStart(Request<T, ?> request) {
        String token = CommonUtils.getToken();
        if (!TextUtils.isEmpty(token)) request.headers(HEADER_TOKEN, token);
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        T data = body == null ? null : GSON.<T>fromJson(body.charStream(), dataType());
        if (data == null) throw new IOException("empty response from " + response.request().url());
        return data;
    }

    @Override
    public void onError(Response<T> response) {
        Throwable e = response.getException();
        KLog.e("request failed: " + response.code() + " " + (e == null ? "" : e.toString()));
    }

    /** The type argument given to JsonCallback by the (usually anonymous) subclass. */
    private Type dataType() {
        Class<?> c = getClass();
        while (c.getSuperclass() != JsonCallback.class) c = c.getSuperclass();
        Type t = c.getGenericSuperclass();
        return t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[0] : Object.class;
    }
}
