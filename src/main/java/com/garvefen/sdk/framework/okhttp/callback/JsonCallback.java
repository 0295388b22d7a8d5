/*
 * Serves as the OkHttp callback for an enqueued call; ApiClient.quickLogin uses it this way. It
 * turns the call's outcome into onResponse or onError, and posts that call to the main thread.
 */
package com.garvefen.sdk.framework.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reads the server's {"code":0,"msg":..,"data":{..}} answer: data becomes T, the subclass's type
 * argument. A non-zero code, an HTTP error or a failed call reaches onError. Both run on the main
 * looper.
 */
public abstract class JsonCallback<T> implements Callback {
    /**
     * One Handler on the main looper, shared by every JsonCallback.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void onResponse(T data, String msg);

    public abstract void onError(int statusCode, String errorMsg);

    @Override
    public void onFailure(Call call, IOException e) {
        // A call that failed before any answer arrived is reported with code -1 and the
        // exception's message.
        postError(-1, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A non-2xx status, such as 404, reaches onError with that status and its reason phrase;
        // the body is closed unread.
        if (!response.isSuccessful()) {
            response.close();
            postError(response.code(), response.message());
            return;
        }
        JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
        final int code = json.get("code").getAsInt();
        final String msg = json.get("msg").getAsString();
        // For example, {"code":1001,"msg":"x"} gives onError(1001, "x"), and data is never read.
        if (code != 0) {
            postError(code, msg);
            return;
        }
        // Needs a subclass whose direct superclass is JsonCallback with a concrete type argument;
        // an anonymous JsonCallback<UserInfo> yields UserInfo here.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // A missing or null data field makes Gson return null, so onResponse then gets null data.
        final T data = new Gson().fromJson(json.get("data"), type);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onResponse(data, msg);
            }
        });
    }

    private void postError(final int code, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onError(code, msg);
            }
        });
    }
}
