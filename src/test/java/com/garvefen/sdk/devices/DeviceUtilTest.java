/*
 * Checks DeviceUtil's choice of device id and its device facts under Robolectric by steering the
 * API level, build values, Android id, telephony ids and permission answers. fetch runs
 * fetchDeviceId once, and answer plays the player's reply to the permission prompt. Singletons are
 * reset before each test, and SDK_INT is restored afterwards because apiLevel writes it by
 * reflection.
 */
package com.garvefen.sdk.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.format.Formatter;

import com.garvefen.TestSupport;
import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.SDKParams;
import com.garvefen.permission.AndPermission;
import com.garvefen.sdk.bean.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    /**
     * Shape of the random fallback id: lowercase hex in groups of 8, 4, 4, 4 and 12.
     */
    private static final String UUID = "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}";
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};
    private Activity activity;
    private final List<String> ids = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        androidId("aid-1");
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony ids that getImei and getImsi return once the phone permission allows it.
        shadowOf(tm).setDeviceId("imei-1");
        shadowOf(tm).setSubscriberId("imsi-1");
    }

    @After
    public void tearDown() {
        apiLevel(RuntimeEnvironment.getApiLevel());
    }

    private static void apiLevel(int level) {
        // Writes Build.VERSION.SDK_INT directly, so the code's API-level branches run without
        // changing the test configuration.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
    }

    private void androidId(String id) {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Runs fetchDeviceId from a fresh device info and returns the id the callback got. */
    private String fetch() {
        // Clears the cached DeviceInfo so each run rereads the Android id, IMEI and OAID; "none"
        // means the callback has not fired yet, as happens while the prompt is open.
        SdkStateManager.getInstance().resetDeviceInfo();
        ids.clear();
        DeviceUtil.fetchDeviceId(activity, ids::add);
        return ids.isEmpty() ? "none" : ids.get(0);
    }

    private String keptOaid() {
        // The OAID kept in the oaid_service preferences, a separate file from SdkStateManager's
        // garvefen_sdk.
        return activity.getSharedPreferences("oaid_service", Context.MODE_PRIVATE).getString("oaid", null);
    }

    @Test
    public void isFirstAndGetDeviceIdFollowTheLaunches() {
        SdkStateManager state = SdkStateManager.getInstance();
        state.init(activity);
        assertTrue(state.isFirst());
        state.getDeviceInfo(activity);
        // Changed after the device info was cached, and the first-launch id stays aid-1.
        androidId("aid-2");
        assertEquals("aid-1", DeviceUtil.getDeviceId(activity));

        state.init(activity);
        assertFalse(state.isFirst());
        // On a later launch the new Android id is returned, and after setDeviceId the kept id is
        // returned.
        assertEquals("aid-2", DeviceUtil.getDeviceId(activity));
        state.setDeviceId("kept-1");
        assertEquals("kept-1", DeviceUtil.getDeviceId(activity));
    }

    @Test
    public void fetchDeviceIdGivesTheKeptIdAfterTheFirstLaunchAndLogsTheLatestRunOnly() {
        SdkStateManager.getInstance().init(activity);
        SdkStateManager.getInstance().setDeviceId("kept-1");
        fetch();
        // On the first launch the kept id does not appear in the log.
        assertFalse(DeviceUtil.getLog().toString().contains("kept-1"));

        SdkStateManager.getInstance().init(activity);
        assertEquals("kept-1", fetch());
        // Later launches return the kept id, and getLog holds only this run's two lines: the
        // not-first-launch note and the cached-id success.
        assertEquals("不是第一次打开游戏 is_first：false\n获取缓存deviceId成功:kept-1\n", DeviceUtil.getLog().toString());
    }

    @Test
    public void fetchDeviceIdAfterTheChannelInitAsksTheOaidService() {
        Map<String, String> params = new HashMap<>();
        params.put("productCode", "game-1");
        params.put("productKey", "key-1");
        BCSDK.getInstance().init(new SDKParams(activity, params), new TestSupport.Heard());
        // ranchu is one of SimulatorUtil's hardware markers, and with it the Android id is used.
        ShadowBuild.setHardware("ranchu");
        assertEquals("aid-1", fetch());
        ShadowBuild.setHardware("robolectric");
        String oaid = fetch();
        // Otherwise the id is the OAID, equal to the one kept under oaid_service and copied into
        // SdkStateManager.
        assertEquals(keptOaid(), oaid);
        assertEquals(oaid, SdkStateManager.getInstance().getOaid());
        apiLevel(28);
        assertEquals(oaid, fetch());
        // At API 28 the OAID is still returned after the channel init, and no dialog is shown.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void fetchDeviceIdWithoutTheChannelGoesByApiLevelAndMaker() {
        SdkStateManager.getInstance().init(activity);
        // Without the channel init, one maker value gives the Android id, another gives the kept
        // OAID, and at API 22 the IMEI wins.
        ShadowBuild.setManufacturer("Google");
        assertEquals("aid-1", fetch());
        ShadowBuild.setManufacturer("Other");
        String oaid = fetch();
        assertEquals(keptOaid(), oaid);
        apiLevel(22);
        assertEquals("imei-1", fetch());
    }

    @Test
    public void fetchDeviceIdOnApi28AsksForThePhonePermission() {
        SdkStateManager.getInstance().init(activity);
        apiLevel(28);
        // At API 28 without the phone permission, nothing comes back at once and a dialog
        // explaining the device and phone permission opens.
        assertEquals("none", fetch());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("设备/电话权限使用说明", shadowOf((AlertDialog) tip).getTitle().toString());
        answer(PackageManager.PERMISSION_DENIED);
        // A denial closes that dialog and falls back to the Android id.
        assertFalse(tip.isShowing());
        assertEquals("[aid-1]", ids.toString());

        ShadowBuild.setManufacturer("Xiaomi");
        fetch();
        answer(PackageManager.PERMISSION_DENIED);
        // With the other maker value, a denial falls back to the kept OAID.
        assertEquals("[" + keptOaid() + "]", ids.toString());

        fetch();
        // Granted in the application as well, because getImei checks the permission actually held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals("[imei-1]", ids.toString());
    }

    /** The player's answer to the system prompt that AndPermission's fragment opened. */
    private void answer(int result) {
        // Runs the queued fragment transaction so the RequestFragment can be found by its tag.
        activity.getFragmentManager().executePendingTransactions();
        AndPermission.RequestFragment fragment = (AndPermission.RequestFragment)
                activity.getFragmentManager().findFragmentByTag(AndPermission.RequestFragment.TAG);
        // Answers with the fragment's own request code; the next line clears what this run cached.
        fragment.onRequestPermissionsResult(0x5e, PHONE, new int[]{result});
        SdkStateManager.getInstance().resetDeviceInfo();
    }

    @Test
    public void pickDeviceIdPrefersImeiThenOaidThenAndroidIdThenUuid() {
        // The order is a non-empty IMEI, then the OAID, then the Android id; null and "" both
        // count as missing.
        assertEquals("imei", DeviceUtil.pickDeviceId(new DeviceInfo("imei", "oaid", "aid")));
        assertEquals("oaid", DeviceUtil.pickDeviceId(new DeviceInfo("", "oaid", "aid")));
        assertEquals("aid", DeviceUtil.pickDeviceId(new DeviceInfo(null, "", "aid")));
        assertTrue(DeviceUtil.pickDeviceId(new DeviceInfo("", null, "")).matches(UUID));
        // With nothing usable, or no DeviceInfo at all, a random UUID is returned.
        assertTrue(DeviceUtil.pickDeviceId(null).matches(UUID));
    }

    @Test
    public void deviceFactsAreReadFromTheDevice() throws Exception {
        // At the default level and at 28, IMEI and IMSI are empty until the phone permission is
        // held.
        assertEquals("", DeviceUtil.getImei(activity) + DeviceUtil.getImsi(activity));
        apiLevel(28);
        assertEquals("", DeviceUtil.getImei(activity) + DeviceUtil.getImsi(activity));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        assertEquals("imei-1 imsi-1", DeviceUtil.getImei(activity) + " " + DeviceUtil.getImsi(activity));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PHONE);
        // API 22 predates runtime permissions, so both are read even with the permission denied.
        apiLevel(22);
        assertEquals("imei-1 imsi-1", DeviceUtil.getImei(activity) + " " + DeviceUtil.getImsi(activity));

        assertEquals("aid-1", DeviceUtil.getAndroidId(activity));
        androidId("9774d56d682e549c");
        // This exact Android id value is returned as empty.
        assertEquals("", DeviceUtil.getAndroidId(activity));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", DeviceUtil.getNetworkType(activity));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // An LTE mobile network is reported as 4G, Wi-Fi as WIFI, and no active network as -.
        assertEquals("4G", DeviceUtil.getNetworkType(activity));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("-", DeviceUtil.getNetworkType(activity));

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The SSID comes back in quotes, as WifiInfo reports it.
        assertEquals("\"home\"", DeviceUtil.getWifiSsid(activity));

        assertTrue(DeviceUtil.getMacAddress2().matches("[0-9A-F]{2}(:[0-9A-F]{2})*"));
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // The first line of /proc/meminfo is MemTotal in kB; for example, 16384 kB is
            // 16,777,216 bytes before formatting.
            long kb = Long.parseLong(meminfo.readLine().split("\\s+")[1]);
            assertEquals(Formatter.formatFileSize(activity, kb * 1024), DeviceUtil.getTotalMemory2(activity));
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3,221,225,472 bytes, formatted with Android's Formatter.
        memory.availMem = 3L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(Formatter.formatFileSize(activity, 3L << 30), DeviceUtil.getAvailableMemory(activity));
        BatteryManager battery = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        // The battery capacity property 87 comes back as the string "87".
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 87);
        assertEquals("87", DeviceUtil.getBatteryLevel(activity));
    }
}
