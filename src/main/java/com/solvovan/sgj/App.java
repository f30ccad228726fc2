package com.solvovan.sgj;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.solvovan.sgj.base.BaseApp;
import com.solvovan.sgj.utils.Remember;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The application: sets up storage and HTTP. The system property "sgj.api.base" (e.g.
 * "http://127.0.0.1:8765"), read once here, sends every OkGo request to that server: scheme, host
 * and port are replaced, path and query kept. Unset, the code's URLs are used as written.
 */
public class App extends BaseApp {
    public static final String API_BASE_PROPERTY = "sgj.api.base";

    @Override
    public void onCreate() {
        super.onCreate();
        Remember.init(this, Remember.DEFAULT_NAME);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        String base = System.getProperty(API_BASE_PROPERTY);
        final HttpUrl baseUrl = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base.trim());
        if (baseUrl != null) {
            builder.addInterceptor(chain -> {
                HttpUrl url = chain.request().url().newBuilder()
                        .scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build();
                return chain.proceed(chain.request().newBuilder().url(url).build());
            });
        }
        OkGo.getInstance().init(this).setOkHttpClient(builder.build());
    }
}
