/*
 * One shared instance holds the SDK's state for the process. init must run first, because it
 * stores the activity that the dialogs use and opens the preferences file that holds the device
 * id, the OAID and the launch flag. The device info, init info, review mode and user are kept only
 * in memory and stay empty until set.
 */
package com.garvefen.sdk.devices;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.garvefen.sdk.bean.DeviceInfo;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.UserInfo;

/**
 * The SDK's state: the activity its dialogs show on, the launch flag, the kept device id and OAID,
 * the device info, the server's init info, the review mode and the logged-in user.
 */
public class SdkStateManager {
    private static final String PREFS = "garvefen_sdk";
    private static final String IS_FIRST = "is_first";
    private static final String DEVICE_ID = "device_id";
    private static final String OAID = "oaid";
    private static SdkStateManager instance = null;
    private Activity activity;
    /**
     * Null until init, so the device id and OAID accessors need init to have run.
     */
    private SharedPreferences prefs;
    private boolean first;
    private DeviceInfo deviceInfo;
    private SDKInitInfo initInfo;
    private boolean review;
    private UserInfo userInfo;

    public static SdkStateManager getInstance() {
        if (instance == null) {
            instance = new SdkStateManager();
        }
        return instance;
    }

    /**
     * The launch flag is true until the first init has run on this device.
     */
    public void init(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Defaults to true only when the key was never written. The next line writes false, and
        // apply updates the in-memory preferences at once, so a second init in the same process
        // already reads false.
        first = prefs.getBoolean(IS_FIRST, true);
        prefs.edit().putBoolean(IS_FIRST, false).apply();
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isFirst() {
        return first;
    }

    public String getDeviceId() {
        // An empty string means no id has been kept yet.
        return prefs.getString(DEVICE_ID, "");
    }

    public void setDeviceId(String deviceId) {
        prefs.edit().putString(DEVICE_ID, deviceId).apply();
    }

    public String getOaid() {
        return prefs.getString(OAID, "");
    }

    public void setOaid(String oaid) {
        prefs.edit().putString(OAID, oaid).apply();
    }

    public DeviceInfo getDeviceInfo(Context context) {
        // Built on the first call and then reused, so a changed Android id or OAID is not seen
        // until resetDeviceInfo clears it.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(DeviceUtil.getImei(context), getOaid(), DeviceUtil.getAndroidId(context));
        }
        return deviceInfo;
    }

    public void resetDeviceInfo() {
        deviceInfo = null;
    }

    public SDKInitInfo getInitInfo() {
        return initInfo;
    }

    public void setInitInfo(SDKInitInfo initInfo) {
        this.initInfo = initInfo;
    }

    public boolean isReview() {
        return review;
    }

    public void setReview(boolean review) {
        this.review = review;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
