/*
 * Holds one device's IMEI, OAID and Android id, fixed at construction;
 * SdkStateManager.getDeviceInfo builds it and keeps it until resetDeviceInfo.
 */
package com.garvefen.sdk.bean;

public class DeviceInfo {
    private String imei;
    private String oaid;
    private String android_id;

    public DeviceInfo(String imei, String oaid, String android_id) {
        this.imei = imei;
        this.oaid = oaid;
        this.android_id = android_id;
    }

    public String getImei() {
        return imei;
    }

    public String getOaid() {
        return oaid;
    }

    public String getAndroid_id() {
        return android_id;
    }
}
