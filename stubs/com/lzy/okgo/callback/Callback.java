package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

/**
 * Stand-in for OkGo's callback contract. onStart runs on the thread calling execute, before the
 * request is built; convertResponse on OkHttp's background thread; the rest on the main thread:
 * onSuccess or onError, then onFinish.
 */
public interface Callback<T> {
    void onStart(Request<T, ?> request);

    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void uploadProgress(Progress progress);

    void downloadProgress(Progress progress);
}
