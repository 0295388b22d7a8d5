/*
 * Shared helpers for the Robolectric tests: clearing singletons between tests, collecting what was
 * logged under a tag, and recording the game-side results as strings that one assertEquals can
 * compare.
 */
package com.garvefen;

import com.garvefen.pay.ThirdSDK;
import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.ISDKListener;
import com.garvefen.quick.BCQuick;
import com.garvefen.sdk.devices.SdkStateManager;
import com.gjhuc.Payment;
import com.gjhuc.Platform;
import com.gjhuc.Sdk;
import com.gjhuc.User;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Robolectric keeps static fields between tests: each test starts from new singletons. */
public final class TestSupport {
    public static void resetSingletons() {
        // Each listed class must have a static field named instance; setting it to null makes the
        // next getInstance build a new object.
        for (Class<?> c : new Class<?>[]{BCSDK.class, ThirdSDK.class, SdkStateManager.class, Platform.class,
                Sdk.class, User.class, Payment.class, BCQuick.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
    }

    /** What a stand-in logged under its tag. */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages come back in logging order, for this exact tag only.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** An ISDKListener that writes down what the game hears, as "kind code text". */
    public static class Heard implements ISDKListener {
        public final List<String> results = new ArrayList<>();

        @Override
        public void onInitResult(int code, String msg) {
            // An empty msg leaves a trailing space, as in "init 8 ".
            results.add("init " + code + " " + msg);
        }

        @Override
        public void onLoginResult(int code, Map<String, String> data) {
            // The map prints through its own toString, so tests build the expected text from
            // getLoginSuccessData to match its key order.
            results.add("login " + code + " " + data);
        }

        @Override
        public void onLogoutResult(int code, String msg) {
            results.add("logout " + code + " " + msg);
        }

        @Override
        public void onPayResult(int code, String msg) {
            results.add("pay " + code + " " + msg);
        }

        @Override
        public void onExitResult() {
            results.add("exit");
        }
    }
}
