/*
 * Stand-in for the carrier one-click login service (cannot be had here): only the members that
 * QuickLoginHelper calls, answering as DESIGN.md says. Not the service's code.
 */
package com.garvefen.quick;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Init succeeds when businessId and secret are given; a token is then a random one, with a map
 * holding a random access token. Calls are logged under TAG.
 */
public class BCQuick {
    public static final String TAG = "BCQuick";
    private static BCQuick instance;
    private boolean initSuccess;

    public static BCQuick getInstance() {
        if (instance == null) {
            instance = new BCQuick();
        }
        return instance;
    }

    public void init(Activity activity, Map<String, Object> params, QuickInitListener listener) {
        Log.d(TAG, "init " + params.keySet());
        initSuccess = !TextUtils.isEmpty((String) params.get("businessId"))
                && !TextUtils.isEmpty((String) params.get("secret"));
        if (initSuccess) {
            listener.initSuccess();
        } else {
            listener.initFail("businessId或secret为空");
        }
    }

    public void getToken(Activity activity, boolean login, QuickTokenListener listener) {
        Log.d(TAG, "getToken login=" + login);
        if (!initSuccess) {
            listener.onError("一键登录未初始化");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", UUID.randomUUID().toString());
        listener.getToken(UUID.randomUUID().toString(), map);
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onConfigurationChanged() {
        Log.d(TAG, "onConfigurationChanged");
    }
}
