/*
 * Works out one device identifier and gathers other device facts (network type, memory, battery,
 * SSID, MAC, IMSI, IMEI, Android id) for the SDK. fetchDeviceId is the asynchronous entry point.
 * It first tries the id cached in SdkStateManager, then branches on API level, manufacturer and
 * SDK flags. From there it either requests the phone-state permission, queries OAID through
 * fetchOaid and fetchOaidDeviceIds, or falls back to pickDeviceId. Each step is logged to Logcat
 * and to the shared static logBuilder, which fetchDeviceId resets so it holds only the latest run.
 */
package com.garvefen.sdk.devices;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.permission.Action;
import com.garvefen.permission.AndPermission;
import com.garvefen.sdk.OAIDHelper;
import com.garvefen.sdk.bean.DeviceInfo;
import com.garvefen.sdk.core.ClassUtil;
import com.garvefen.sdk.listener.DeviceIdCallback;
import com.garvefen.sdk.ui.dialog.PermissionTipDialog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.List;
import java.util.UUID;

public class DeviceUtil {
    /**
     * Holds every logMessage line since the last fetchDeviceId call, one message per line; created
     * lazily by getLog.
     */
    private static StringBuilder logBuilder;

    /**
     * Creates the buffer on first use, so callers never get null even before any fetch has run.
     */
    public static StringBuilder getLog() {
        if (logBuilder == null) {
            logBuilder = new StringBuilder();
        }
        return logBuilder;
    }

    /**
     * Used only on API 23–28 during a first launch; the callback is answered asynchronously from
     * the permission result, not from this method.
     */
    private static void requestDeviceIdWithPermission(Activity activity, DeviceIdCallback callback) {
        logMessage("设备需要权限获取IMEI");
        // The explanation dialog is shown before the runtime request starts and is dismissed in
        // both the granted and the denied branch.
        PermissionTipDialog.show("设备/电话权限使用说明", "用于设备信息识别，进行账号安全保证和交易安全保证等功能");
        AndPermission.with(activity).runtime().permission(Manifest.permission.READ_PHONE_STATE).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                DeviceUtil.logMessage("权限申请成功");
                PermissionTipDialog.dismiss();
                DeviceInfo devicesInfo = SdkStateManager.getInstance().getDeviceInfo(activity);
                if (callback != null) {
                    callback.onDeviceId(DeviceUtil.pickDeviceId(devicesInfo));
                }
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                DeviceUtil.logMessage("权限申请失败，尝试获取OAID");
                PermissionTipDialog.dismiss();
                // On denial the id is still produced, through the manufacturer/API check in
                // resolveDeviceIdForModel, so the callback is answered in every outcome.
                DeviceUtil.resolveDeviceIdForModel(activity, callback);
            }
        }).start();
    }

    /**
     * Only reached after the phone-state permission was denied. Devices matching isXiaomiDevice on
     * exactly API 28 go to OAID; all others use pickDeviceId on whatever device info is available.
     */
    private static void resolveDeviceIdForModel(Activity activity, DeviceIdCallback callback) {
        // The equality test matches API 28 only. That level also satisfies the API ≥ 28 gate
        // inside fetchOaidDeviceIds, so the OAID lookup can actually run.
        if (isXiaomiDevice() && Build.VERSION_CODES.P == Build.VERSION.SDK_INT) {
            logMessage("小米 安卓P(9) 设备");
            fetchOaid(activity, callback);
        } else {
            logMessage("其他 安卓 设备");
            //其他设备
            DeviceInfo devicesInfo = SdkStateManager.getInstance().getDeviceInfo(activity);
            if (callback != null) {
                callback.onDeviceId(pickDeviceId(devicesInfo));
            }
        }
    }

    /**
     * Returns "" unless an IMSI was read. On API 23–28 it reads only after the runtime permission
     * check passes, below 23 it reads without a check, and on 29 and above no branch runs, so ""
     * is returned. Any exception is logged and swallowed.
     */
    public static String getImsi(Context context) {
        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && tm != null) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    imsi = tm.getSubscriberId();
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && tm != null) {
                imsi = tm.getSubscriberId();
            }
        } catch (Exception e) {
            LogUtil.e("DeviceUtil", "getIMSI() Exception");
        }
        return imsi;
    }

    /**
     * Returns "WIFI", "5G", "4G", "3G", "2G" or "-". "-" covers a missing ConnectivityManager, no
     * connected active network, a connected type that is neither Wi-Fi nor mobile, and an unlisted
     * mobile subtype.
     */
    public static String getNetworkType(Context context) {
        String networkType = "-";
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectMgr == null) {
            return networkType;
        }
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                networkType = "WIFI";
            } else if (ConnectivityManager.TYPE_MOBILE == info.getType()) {
                // Maps the mobile subtype to a generation label. For example, NETWORK_TYPE_HSPAP
                // yields "3G" and NETWORK_TYPE_EDGE yields "2G".
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_NR:
                        networkType = "5G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "2G";
                        break;
                    // Subtypes not listed above keep the initial "-" value.
                    default:
                        break;
                }
            }
        } else {
            networkType = "-";
        }
        return networkType;
    }

    /**
     * Reads only the first line of /proc/meminfo and formats it for display. It returns "" if the
     * file cannot be read or the line cannot be parsed.
     */
    public static String getTotalMemory2(Context context) {
        BufferedReader reader = null;
        String totalMemStr = "";
        try {
            // /proc/meminfo 读出的内核信息进行解释
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String total = reader.readLine();//第一个为内存总大小
            String[] array = total.split("\\s+");//分隔
            // The second whitespace-separated token is a kB count. For example, "MemTotal:
            // 3884000 kB" splits into ["MemTotal:", "3884000", "kB"], giving 3884000 × 1024 =
            // 3977216000 bytes before formatting.
            long totalBytes = Long.parseLong(array[1]) * 1024;
            totalMemStr = Formatter.formatFileSize(context, totalBytes);
        } catch (Exception e) {
            LogUtil.e("DeviceUtil", "getTotalMemory() Exception");
        } finally {
            // The reader is closed in every outcome, and a failure while closing is only logged,
            // so the method still returns the value computed so far.
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (Exception e) {
                LogUtil.e("DeviceUtil", "getTotalMemory() Exception");
            }
        }
        return totalMemStr;
    }

    /**
     * Synchronous lookup. A non-empty cached id wins. Otherwise the id is derived from
     * SdkStateManager's device info through pickDeviceId, which may produce a new random UUID on
     * each call when no stable id is found.
     */
    public static String getDeviceId(Context context) {
        // 首先检查缓存
        String cachedDeviceId = SdkStateManager.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        // When this is not the first launch but the cache is empty, the stored device info is
        // reset through SdkStateManager before it is read again.
        if (!SdkStateManager.getInstance().isFirst()) {
            logMessage("getDeviceId() 设备号缓存失效getDeviceId() 设备号缓存失效");
            SdkStateManager.getInstance().resetDeviceInfo();
        }
        DeviceInfo devicesInfo = SdkStateManager.getInstance().getDeviceInfo(context);
        return pickDeviceId(devicesInfo);
    }

    /**
     * Uses the application context to get WifiManager, and returns "" when the manager or the
     * connection info is null.
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo == null ? "" : wifiInfo.getSSID();
    }

    /**
     * Wraps fetchOaidDeviceIds. A non-empty OAID is passed straight to the callback, while an
     * empty one falls back to pickDeviceId, so the callback always gets an id.
     */
    private static void fetchOaid(Context context, DeviceIdCallback callback) {
        logMessage("getOAID()");
        DeviceUtil.fetchOaidDeviceIds(context, new DeviceIdCallback() {
            @Override
            public void onDeviceId(String oaid) {

                // Device info is fetched before the OAID check, so it is loaded even when the OAID
                // result is used.
                DeviceInfo devicesInfo = SdkStateManager.getInstance().getDeviceInfo(context);
                if (!TextUtils.isEmpty(oaid)) {

                    logMessage("getOAID获取成功:" + oaid);
                    if (callback != null) {
                        callback.onDeviceId(oaid);
                    }
                } else {
                    logMessage("getOAID获取失败为空");
                    if (callback != null) {
                        callback.onDeviceId(pickDeviceId(devicesInfo));
                    }
                }
            }
        });
    }

    /**
     * Chooses the first non-empty value in the order IMEI, OAID, Android id, then a fresh random
     * UUID. Only the UUID fallback changes between calls.
     */
    public static String pickDeviceId(DeviceInfo devicesInfo) {
        String deviceId;
        // A null info object goes straight to a random UUID, and this path writes nothing to the
        // log.
        if (null == devicesInfo) {
            return UUID.randomUUID().toString();
        }
        deviceId = devicesInfo.getImei();
        if (!TextUtils.isEmpty(deviceId)) {
            logMessage("IMEI获取成功:" + deviceId);
        } else {
            deviceId = devicesInfo.getOaid();
            if (!TextUtils.isEmpty(deviceId)) {
                logMessage("Oaid获取成功:" + deviceId);
            } else {
                deviceId = devicesInfo.getAndroid_id();
                if (!TextUtils.isEmpty(deviceId)) {
                    logMessage("AndroidId获取成功:" + deviceId);
                } else {
                    deviceId = UUID.randomUUID().toString();
                    logMessage("UUID.randomUUID()获取成功:" + deviceId);
                }
            }
        }
        return deviceId;
    }

    /**
     * Writes to Logcat under the tag "DeviceUtil" and appends the same text plus a newline to the
     * buffer returned by getLog.
     */
    private static void logMessage(String message) {
        Log.d("DeviceUtil", message);
        getLog().append(message).append("\n");
    }

    /**
     * Answers the callback either synchronously or later from a permission or OAID result. Every
     * branch ends in exactly one callback call if the callback is non-null.
     */
    public static void fetchDeviceId(Activity activity, DeviceIdCallback callback) {
        // Replaces the buffer so that getLog afterwards shows only this run's decisions.
        logBuilder = new StringBuilder();
        // The cached id is used only when isFirst() is false; on a first launch the cache is
        // skipped even if it is filled.
        if (!SdkStateManager.getInstance().isFirst()) {
            logMessage("不是第一次打开游戏 is_first：" + SdkStateManager.getInstance().isFirst());
            String cachedDeviceId = SdkStateManager.getInstance().getDeviceId();
            if (!TextUtils.isEmpty(cachedDeviceId)) {
                logMessage("获取缓存deviceId成功:" + cachedDeviceId);
                if (callback != null) {
                    callback.onDeviceId(cachedDeviceId);
                }
                return;
            }
        }
        // When either BCSDK's third-party init flag or SdkStateManager's isReview flag is set, no
        // permission is requested: API 29+ uses OAID and lower levels use pickDeviceId directly.
        if (BCSDK.getInstance().hasThirdInit() || SdkStateManager.getInstance().isReview()) {
            logMessage("是否第三方联运获取：" + BCSDK.getInstance().hasThirdInit());
            logMessage("是否提审获取：" + SdkStateManager.getInstance().isReview());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                logMessage("设备为安卓Q(10)以上，直接获取OAID");
                fetchOaid(activity, callback);
            } else {
                logMessage("设备为安卓M(6)以下");
                DeviceInfo devicesInfo = SdkStateManager.getInstance().getDeviceInfo(activity);
                if (callback != null) {
                    callback.onDeviceId(pickDeviceId(devicesInfo));
                }
            }
        } else {
            logMessage("第一次打开游戏 is_first：" + SdkStateManager.getInstance().isFirst());
            int version = Build.VERSION.SDK_INT;
            logMessage("Build.VERSION.SDK_INT==" + version);
            // API 23–28 requests the phone-state permission. API 29+ uses OAID unless
            // isGoogleDevice matches, and below 23 uses pickDeviceId without a runtime request.
            if (version >= Build.VERSION_CODES.M && version < Build.VERSION_CODES.Q) {
                requestDeviceIdWithPermission(activity, callback);
            } else if (version >= Build.VERSION_CODES.Q) {
                if (isGoogleDevice()) {
                    logMessage("Google设备为安卓Q(10)以上");
                    DeviceInfo devicesInfo = SdkStateManager.getInstance().getDeviceInfo(activity);
                    if (callback != null) {
                        callback.onDeviceId(pickDeviceId(devicesInfo));
                    }
                } else {
                    logMessage("设备为安卓Q(10)以上，直接获取OAID");
                    fetchOaid(activity, callback);
                }
            } else {
                logMessage("设备为安卓M(6)以下");
                DeviceInfo devicesInfo = SdkStateManager.getInstance().getDeviceInfo(activity);
                if (callback != null) {
                    callback.onDeviceId(pickDeviceId(devicesInfo));
                }
            }
        }
    }

    private static boolean isXiaomiDevice() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Same version and permission gating as getImsi: it reads on API 23–28 only with the
     * permission granted, reads unconditionally below 23, and returns "" on 29 and above or on any
     * exception.
     */
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && tm != null) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    imei = tm.getDeviceId();
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            LogUtil.e("DeviceUtil", "getIMEI() Exception");
        }
        return imei;
    }

    /**
     * Returns "" when reading fails, since the exception is ignored. It may also return whatever
     * Settings.Secure.getString yields when no id is set.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                // One fixed literal value is replaced by "", so callers see it the same as no
                // Android id.
                if ("9774d56d682e549c".equals(androidId)) {
                    androidId = "";
                }
            }
        } catch (Exception e) {
        }
        return androidId;
    }

    /**
     * Tries interface "eth1" first and "wlan0" second. It returns colon-separated uppercase hex,
     * or the all-zero placeholder when neither interface exists, the address is empty, or an
     * exception occurs.
     */
    public static String getMacAddress2() {
        String mac = "00:00:00:00:00:00";
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                //有线连接无效
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface != null) {
                byte[] macAddress = networkInterface.getHardwareAddress();
                if (macAddress != null && macAddress.length > 0) {
                    StringBuilder buf = new StringBuilder();
                    for (byte b : macAddress) {
                        // Each byte becomes two uppercase hex digits and a colon. For example, the
                        // bytes 0x02, 0xAB build "02:AB:" before the trailing colon is removed.
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        // Drops the colon added after the last byte.
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
        } catch (Exception e) {
            LogUtil.e("DeviceUtil", "getMacAddress() Exception");
        }
        return mac;
    }

    private static boolean isGoogleDevice() {
        return "Google".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * On API 21+ returns the capacity percentage as a bare number string such as "87"; otherwise,
     * or without a BatteryManager, it returns the literal "50%".
     */
    public static String getBatteryLevel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (manager != null) {
                return manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "";
            }
        }
        return "50%";
    }

    /**
     * Delivers an OAID or "" to the callback. "" is sent below API 28, on a simulator, or when
     * OAIDHelper is not present, and fetchOaid treats "" as failure.
     */
    public static void fetchOaidDeviceIds(Context context, final DeviceIdCallback callback) {
        logMessage("getOAIDDeviceIds()");

        int sdkInt = Build.VERSION.SDK_INT;
        // The simulator check and API level are both evaluated here and again in the else branch's
        // logging.
        if (sdkInt >= Build.VERSION_CODES.P && !SimulatorUtil.isSimulator()) {
            // 首先检查缓存
            String cachedOaid = SdkStateManager.getInstance().getOaid();
            if (!TextUtils.isEmpty(cachedOaid)) {
                logMessage("getOAIDDeviceIds()： 获取缓存中的OAID");
                if (callback != null) {
                    callback.onDeviceId(cachedOaid);
                }
                return;
            }
            // The helper class is probed by name through ClassUtil before it is instantiated, so
            // builds where it is absent take the "" path instead.
            if (ClassUtil.classExists("com.garvefen.sdk.OAIDHelper")) {
                logMessage("getOAIDDeviceIds()： OAIDHelper.getDeviceIds(context)");
                new OAIDHelper(new OAIDHelper.OAIDListener() {

                    @Override
                    public void onDeviceId(String oaid) {
                        logMessage("getOAIDDeviceIds()： oaid:" + oaid);
                        // Only non-empty results are cached; an empty OAID is still forwarded so
                        // the caller can fall back.
                        if (!TextUtils.isEmpty(oaid)) {
                            SdkStateManager.getInstance().setOaid(oaid);
                        }
                        if (callback != null) {
                            callback.onDeviceId(oaid);
                        }
                    }
                }).getDeviceIds(context);

            } else {
                logMessage("getOAIDDeviceIds()：no OAIDHelper class");
                if (callback != null) {
                    callback.onDeviceId("");
                }
            }
        } else {
            logMessage("getOAIDDeviceIds()： Build.VERSION.SDK_INT:" + sdkInt);
            logMessage("getOAIDDeviceIds()： SimulatorUtil.isSimulator():" + SimulatorUtil.isSimulator());
            if (callback != null) {
                callback.onDeviceId("");
            }
        }
    }

    /**
     * Returns "0" without an ActivityManager; otherwise it returns the currently available RAM
     * reported by MemoryInfo.availMem, formatted for display.
     */
    public static String getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "0";
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return Formatter.formatFileSize(context, memoryInfo.availMem);
    }

}
