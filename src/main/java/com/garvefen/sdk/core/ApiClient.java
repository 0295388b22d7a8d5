package com.garvefen.sdk.core;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Calls the SDK's account server at the address given as "apiUrl" in the game's SDKParams.
 */
public class ApiClient {
    private static final String API_URL = "apiUrl";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Exchanges a one-click login token, with the entries of the one-click service's map, for an
     * account.
     */
    public static void quickLogin(String token, Map<String, Object> map, JsonCallback<UserInfo> callback) {
        FormBody.Builder form = new FormBody.Builder().add("token", token);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        String url = BCSDK.getInstance().getSDKParams().getString(API_URL) + "/user/quick_login";
        CLIENT.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(callback);
    }
}
