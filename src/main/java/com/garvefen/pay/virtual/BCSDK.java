/*
 * Entry point the game drives. One shared BCSDK stores the game's SDKParams and ISDKListener, and
 * init then prepares SdkStateManager with the game's activity and starts ThirdSDK. Other SDK code
 * reads the stored params and listener back through the getters, and reports logins with the maps
 * that getLoginSuccessData or getLoginFailData build. The game's lifecycle and result callbacks go
 * unchanged to the IActivityListener set last, and are dropped while none is set.
 */
package com.garvefen.pay.virtual;

import android.content.Intent;
import android.content.res.Configuration;

import com.garvefen.pay.ThirdSDK;
import com.garvefen.sdk.devices.SdkStateManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's start: keeps the game's SDKParams and listener, starts the channel adapter and passes the
 * game's activity callbacks on to the callback that the adapter sets.
 */
public class BCSDK {
    /**
     * Created lazily by getInstance on first use; every caller then shares this one object and its
     * state.
     */
    private static BCSDK instance = null;
    private SDKParams mParams;
    private ISDKListener mListener;
    private IActivityListener mActivityCallback;
    /**
     * Becomes true on the first init, and this class never clears it.
     */
    private boolean thirdInit;

    public static BCSDK getInstance() {
        if (instance == null) {
            instance = new BCSDK();
        }
        return instance;
    }

    public void init(SDKParams params, ISDKListener listener) {
        mParams = params;
        mListener = listener;
        // Runs before initSDK, so SdkStateManager already holds the activity and its preferences,
        // including the first-launch flag, when the channel starts.
        SdkStateManager.getInstance().init(params.getActivity());
        // Set before initSDK, so a hasThirdInit call made while initSDK runs already sees true.
        thirdInit = true;
        ThirdSDK.getInstance().initSDK();
    }

    public boolean hasThirdInit() {
        return thirdInit;
    }

    public SDKParams getSDKParams() {
        return mParams;
    }

    public ISDKListener getListener() {
        return mListener;
    }

    /**
     * Only the last callback set receives events; passing null turns forwarding off again.
     */
    public void setActivityCallback(IActivityListener callback) {
        mActivityCallback = callback;
    }

    /**
     * Builds a new map on each call, with the keys uid and token; AccountDialog passes it to
     * onLoginResult with code 1.
     */
    public Map<String, String> getLoginSuccessData(String uid, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        return map;
    }

    public Map<String, String> getLoginFailData(String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("msg", msg);
        return map;
    }

    public void onCreate() {
        if (mActivityCallback != null) {
            mActivityCallback.onCreate();
        }
    }

    public void onStart() {
        if (mActivityCallback != null) {
            mActivityCallback.onStart();
        }
    }

    public void onPause() {
        if (mActivityCallback != null) {
            mActivityCallback.onPause();
        }
    }

    public void onResume() {
        if (mActivityCallback != null) {
            mActivityCallback.onResume();
        }
    }

    public void onRestart() {
        if (mActivityCallback != null) {
            mActivityCallback.onRestart();
        }
    }

    public void onBackPressed() {
        if (mActivityCallback != null) {
            mActivityCallback.onBackPressed();
        }
    }

    public void onNewIntent(Intent intent) {
        if (mActivityCallback != null) {
            mActivityCallback.onNewIntent(intent);
        }
    }

    public void onStop() {
        if (mActivityCallback != null) {
            mActivityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (mActivityCallback != null) {
            mActivityCallback.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivityCallback != null) {
            mActivityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mActivityCallback != null) {
            mActivityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mActivityCallback != null) {
            mActivityCallback.onConfigurationChanged(newConfig);
        }
    }
}
