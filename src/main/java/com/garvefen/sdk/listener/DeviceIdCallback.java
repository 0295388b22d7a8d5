/*
 * Receives the device id that DeviceUtil.fetchDeviceId hands back.
 */
package com.garvefen.sdk.listener;

public interface DeviceIdCallback {
    void onDeviceId(String deviceId);
}
