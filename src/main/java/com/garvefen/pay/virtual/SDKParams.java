package com.garvefen.pay.virtual;

import android.app.Activity;

import java.util.Map;

/**
 * What the game hands to BCSDK.init: its Activity and the SDK's settings (productCode, productKey,
 * apiUrl, ...).
 */
public class SDKParams {
    private Activity activity;
    private Map<String, String> params;

    public SDKParams(Activity activity, Map<String, String> params) {
        this.activity = activity;
        this.params = params;
    }

    public String getString(String key) {
        return params.get(key);
    }

    public Activity getActivity() {
        return activity;
    }
}
