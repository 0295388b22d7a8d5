package com.garvefen.sdk.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.garvefen.TestSupport;
import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.SDKParams;
import com.garvefen.quick.QuickTokenListener;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.core.ApiClient;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.server.AccountServer;
import com.garvefen.sdk.util.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginHelperTest {
    /**
     * Left unclosed so each test can append more fields and the closing brace; KEYS + "}" gives
     * both keys and nothing else.
     */
    private static final String KEYS = "{\"one_click_login_key\":\"secret-1\",\"wy_one_click_login_key\":\"business-1\"";
    private Activity activity;
    private AccountServer server;
    /**
     * Passed to SDKParams in setUp; the last test edits apiUrl here after init and expects the new
     * value to be used.
     */
    private final Map<String, String> params = new HashMap<>();
    /**
     * Collects what BCSDK reports to its listener, such as the login result checked in the first
     * test.
     */
    private final TestSupport.Heard heard = new TestSupport.Heard();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 0 lets the OS pick a free port, and getPort reads back the one actually bound.
        server = new AccountServer(0);
        params.put("productCode", "game-1");
        params.put("productKey", "key-1");
        params.put("apiUrl", "http://127.0.0.1:" + server.getPort());
        BCSDK.getInstance().init(new SDKParams(activity, params), heard);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Parses the JSON into SDKInitInfo and stores it in SdkStateManager, where the tests expect
     * QuickLoginHelper to find the login keys.
     */
    private static void initInfo(String json) {
        SdkStateManager.getInstance().setInitInfo(GsonUtil.json2Bean(json, SDKInitInfo.class));
    }

    /** Runs the main looper until the HTTP answer has been handed on to it. */
    private static void awaitMain(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. Each round sleeps so the HTTP thread can answer,
        // then runs what it posted to the main looper. On timeout it returns quietly and the
        // caller's assertions fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The title of the dialog shown last, or "closed"; later dialogs are then counted afresh. */
    private static String shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog reads as "closed". Otherwise the latest dialog is taken to be an
        // AlertDialog and its title is returned.
        String title = dialog.isShowing() ? shadowOf((AlertDialog) dialog).getTitle().toString() : "closed";
        ShadowDialog.reset();
        return title;
    }

    @Test
    public void quickLoginExchangesTheOneClickTokenForTheServersUser() throws Exception {
        initInfo(KEYS + ",\"h5_page\":{\"agreement\":\"https://example.org/agreement\"}}");
        QuickLoginHelper.quickLogin(activity, false);
        List<String> logs = TestSupport.logged("BCQuick");
        // The lookaheads accept the init keys in any order, since the stub logs a HashMap keySet.
        assertTrue(logs.get(0), logs.get(0).matches("init \\[(?=.*agreement)(?=.*secret)(?=.*businessId).*"));
        assertEquals("getToken login=false", logs.get(1));
        // The loading dialog was shown and is already closed again, before any HTTP answer has
        // been handled.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());

        awaitMain(() -> !heard.results.isEmpty());
        UserInfo user = SdkStateManager.getInstance().getUserInfo();
        // A fresh server starts nextUid at 10000, so its first login gets 10000 + 1 = 10001.
        assertEquals("10001", user.getUid());
        assertEquals("[login 1 " + BCSDK.getInstance().getLoginSuccessData("10001", user.getToken()) + "]",
                heard.results.toString());
    }

    @Test
    public void quickLoginFallsBackToTheAccountDialog() throws Exception {
        // With no init info set yet, a quick login for switching falls back to the switch-account
        // dialog.
        QuickLoginHelper.quickLogin(activity, true);
        assertEquals("切换账号", shownDialog());

        initInfo(KEYS + "}");
        // On "ranchu" hardware the helper goes straight to the account dialog; the single shown
        // dialog proves no loading dialog came first.
        ShadowBuild.setHardware("ranchu");
        QuickLoginHelper.quickLogin(activity, false);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("账号登录", shownDialog());
        ShadowBuild.setHardware("robolectric");

        // Only one of the two keys is given, so quick login is not tried.
        initInfo("{\"one_click_login_key\":\"secret-1\"}");
        QuickLoginHelper.quickLogin(activity, false);
        assertEquals("账号登录", shownDialog());

        initInfo(KEYS + "}");
        server.stop(); // the IOException path of JsonCallback
        QuickLoginHelper.quickLogin(activity, false);
        // Drops the loading dialog so shownDialog sees only what the failed request leads to: a
        // toast, then the account dialog.
        ShadowDialog.reset();
        awaitMain(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals("账号登录", shownDialog());
        assertTrue(heard.results.isEmpty());
    }

    @Test
    public void loginHandsTheTokenOrTheInitErrorToTheListener() {
        QuickTokenListener listener = new QuickTokenListener() {
            @Override
            public void getToken(String token, Map<String, Object> map) {
                results.add("token " + !token.isEmpty() + " " + map.keySet());
            }

            @Override
            public void onError(String error) {
                results.add("error " + error);
            }

            @Override
            public void onSwitch() {
                results.add("switch");
            }
        };
        initInfo(KEYS + "}");
        QuickLoginHelper.login(activity, listener);
        assertTrue(QuickLoginHelper.isQuickInitSuccess());
        initInfo("{\"wy_one_click_login_key\":\"business-1\"}");
        // With one key missing, BCQuick's init fails and its error goes to onError instead of a
        // token.
        QuickLoginHelper.login(activity, listener);
        assertFalse(QuickLoginHelper.isQuickInitSuccess());
        assertEquals("[token true [accessToken], error businessId或secret为空]", results.toString());

        QuickLoginHelper.resume();
        QuickLoginHelper.handleConfigurationChanged();
        List<String> logs = TestSupport.logged("BCQuick");
        // Log 0 is the first init and log 2 the second. The second login stops after its failed
        // init without calling getToken, so onResume and onConfigurationChanged are logs 3 and 4.
        assertEquals("getToken login=true", logs.get(1));
        assertEquals("[onResume, onConfigurationChanged]", logs.subList(3, 5).toString());
    }

    @Test
    public void jsonCallbackHandsAnErrorCodeAndAnHttpErrorToTheMainLooper() throws Exception {
        JsonCallback<UserInfo> callback = new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo data, String msg) {
                results.add("user " + data.getUid());
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                results.add(statusCode + " " + errorMsg + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        // An empty token makes the server answer HTTP 200 with code 1001 and "token为空", which
        // reaches onError on the main looper.
        ApiClient.quickLogin("", new HashMap<String, Object>(), callback);
        awaitMain(() -> results.size() == 1);
        // Sends requests under /missing, where the server has no handler, so the JDK server
        // answers 404 Not Found.
        params.put("apiUrl", "http://127.0.0.1:" + server.getPort() + "/missing");
        ApiClient.quickLogin("t", new HashMap<String, Object>(), callback);
        awaitMain(() -> results.size() == 2);
        assertEquals("[1001 token为空 true, 404 Not Found true]", results.toString());
    }
}
