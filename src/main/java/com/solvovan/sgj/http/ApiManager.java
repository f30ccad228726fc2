/*
 * Central HTTP entry point for the client. A lazily created singleton holds the endpoint URL
 * constants and wraps OkGo to send GET, POST and multipart POST requests, whose responses a
 * JsonCallback parses as BaseModel. Callers build a parameter map with getParams, pass it with one
 * of the URL constants and a callback, then test the parsed response with isSuccess.
 */
package com.solvovan.sgj.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.solvovan.sgj.bean.BaseModel;

import java.io.File;
import java.util.HashMap;

public class ApiManager {
    /**
     * volatile so that a thread reading instance outside the lock in getInstance sees a fully
     * constructed object.
     */
    private static volatile ApiManager instance;

    public static final String HOST = "https://api.bikeshare.example";
    public static final String HOST_IMAGE = HOST + "/";

    public static final String SMS = HOST + "/sms";

    public static final String USER_REGISTER = HOST + "/user/reg";
    public static final String USER_LOGIN = HOST + "/user/login";
    public static final String USER_UPDATE = HOST + "/user/update";
    public static final String USER_INFO = HOST + "/user/info";
    public static final String USER_CERT = HOST + "/user/cert";
    public static final String USER_FORGOT = HOST + "/user/forgot";
    public static final String USER_LOGOUT = HOST + "/user/logout";

    public static final String WALLET_BALANCE = HOST + "/wallet/balance";
    public static final String WALLET_PAY = HOST + "/wallet/pay";
    public static final String WALLET_LIST = HOST + "/wallet/list";
    public static final String WALLET_RECV = HOST + "/wallet/recv";

    public static final String BIKE = HOST + "/bike";
    public static final String BIKE_STATUS = HOST + "/bike/status";
    public static final String BIKE_RENT = HOST + "/bike/rent";
    public static final String BIKE_BACK = HOST + "/bike/back";
    public static final String BIKE_UNLOCK = HOST + "/bike/unlock";
    public static final String BIKE_PAUSE = HOST + "/bike/pause";
    public static final String BIKE_FIND = HOST + "/bike/find";

    /**
     * ORDER_RENT and ORDER_DETAIL are built from ORDER, so changing ORDER moves both.
     */
    public static final String ORDER = HOST + "/order";
    public static final String ORDER_RENT = ORDER + "/rent";
    public static final String ORDER_DETAIL = ORDER + "/detail";

    /**
     * FEEDBACK_FAILURECATES is built from FEEDBACK, so it follows any change to FEEDBACK.
     */
    public static final String FEEDBACK = HOST + "/feedback";
    public static final String FEEDBACK_FAILURECATES = FEEDBACK + "/failurecates";

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private ApiManager() {
    }

    public static ApiManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check, under the lock,
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    /**
     * Params are sent as query parameters; execute returns at once and the parsed result reaches
     * callBack later.
     */
    public void get(String url, HashMap<String, String> params, JsonCallback callBack) {
        // Every request is tagged with the singleton itself, so all requests from this class share
        // one OkGo tag.
        OkGo.<BaseModel>get(url)
                .tag(this)
                .params(params)
                .execute(callBack);
    }

    /**
     * Same as get, but the params travel in the POST body.
     */
    public void post(String url, HashMap<String, String> params, JsonCallback callBack) {
        OkGo.<BaseModel>post(url)
                .tag(this)
                .params(params)
                .execute(callBack);
    }

    /**
     * 反馈
     */
    public void feedback(String url, HashMap<String, String> params, File file, JsonCallback callBack) {
        // Multipart so the file part can travel with the text fields; file must not be null,
        // because its name is read here.
        OkGo.<BaseModel>post(url)
                .tag(this)
                .isMultipart(true)
                .params(params)
                .params("image", file, file.getName())
                .execute(callBack);
    }

    public void upload(String url, HashMap<String, String> params, File file, JsonCallback callBack) {
        // Same request shape as feedback, but the file part is named avatar.
        OkGo.<BaseModel>post(url)
                .tag(this)
                .isMultipart(true)
                .params(params)
                .params("avatar", file, file.getName())
                .execute(callBack);
    }

    /**
     * Chooses the parts by which files are present; the three checks exclude each other, so at
     * most one request goes out per call, and with both files null nothing is sent and callBack is
     * never invoked.
     */
    public void uploads(String url, HashMap<String, String> params, File idCardFile, File stuCardFile, JsonCallback callBack) {
        if (idCardFile != null && stuCardFile != null) {
            OkGo.<BaseModel>post(url)
                    .tag(this)
                    .isMultipart(true)
                    .params(params)
                    .params("id_card", idCardFile, idCardFile.getName())
                    .params("stu_card", stuCardFile, stuCardFile.getName())
                    .execute(callBack);
        }
        if (idCardFile != null && stuCardFile == null) {
            OkGo.<BaseModel>post(url)
                    .tag(this)
                    .isMultipart(true)
                    .params(params)
                    .params("id_card", idCardFile, idCardFile.getName())
                    .execute(callBack);
        }
        if (idCardFile == null && stuCardFile != null) {
            OkGo.<BaseModel>post(url)
                    .tag(this)
                    .isMultipart(true)
                    .params(params)
                    .params("stu_card", stuCardFile, stuCardFile.getName())
                    .execute(callBack);
        }
    }

    /**
     * Pairs alternating key and value arguments. For example, getParams("phone", "123", "code",
     * "9") gives {phone=123, code=9}. An odd count throws before any map is built, no arguments
     * give an empty map, and a repeated key keeps its last value.
     */
    public HashMap getParams(String... params) {
        if ((params.length % 2) != 0) throw new IllegalThreadStateException();//抛出异常
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < (params.length / 2); i++) {
            map.put(params[(2 * i)], params[(i * 2 + 1)]);
        }
        return map;
    }

    /**
     * Success means the response code equals BaseModel.CODE_16000; any other code counts as
     * failure.
     */
    public static boolean isSuccess(BaseModel model) {
        return model.getCode() == BaseModel.CODE_16000;
    }

}
