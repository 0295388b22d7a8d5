/*
 * Stand-in for the handsets' OAID service (cannot be had here): one random id per device, kept in
 * the device's preferences. Not the service's code.
 */
package com.garvefen.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OAIDHelper {
    private final OAIDListener listener;

    public interface OAIDListener {
        void onDeviceId(String oaid);
    }

    public OAIDHelper(OAIDListener listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("oaid_service", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        listener.onDeviceId(oaid);
    }
}
