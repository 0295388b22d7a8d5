/*
 * Drives ThirdSDK through BCSDK.init and the notifiers that Platform exposes. It checks what the
 * game's listener hears and what was logged under the gjhuc tags. Result codes follow
 * ISDKListener: 8/9 for init, 1 for login, 3/4 for logout and 5/6/7 for pay.
 */
package com.garvefen.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.garvefen.TestSupport;
import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.PayParams;
import com.garvefen.pay.virtual.SDKParams;
import com.gjhuc.Platform;
import com.gjhuc.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ThirdSDKTest {
    private Activity activity;
    /**
     * JUnit builds a new test object for each test, so each test starts with an empty result list.
     */
    private final TestSupport.Heard heard = new TestSupport.Heard();

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init(String productKey) {
        Map<String, String> params = new HashMap<>();
        params.put("productCode", "game-1");
        // A null productKey leaves the key out, and the init-failure cases rely on that.
        if (productKey != null) {
            params.put("productKey", productKey);
        }
        BCSDK.getInstance().init(new SDKParams(activity, params), heard);
    }

    @Test
    public void initIsHeardAsEightSixSecondsLaterOrNineWithoutKey() {
        init("key-1");
        // Success is heard only after 6000 ms of main-looper time: nothing at 5999 ms, and the
        // result at the next millisecond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5999));
        assertTrue(heard.results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("[init 8 ]", heard.results.toString());

        // Singletons are reset so the second init runs on fresh objects; its failure is heard at
        // once, without idling.
        TestSupport.resetSingletons();
        heard.results.clear();
        init(null);
        assertEquals("[init 9 productCode或productKey为空]", heard.results.toString());
    }

    @Test
    public void initFailureWithTheRetryCodeRunsInitAgain() {
        init("key-1");
        // A failure with this error text makes the channel init run a second time, as the two
        // logged inits show, and each run is later heard as success.
        Platform.getInstance().getInitNotifier().onFailed("错误 907135003", "");
        assertEquals("[init game-1, init game-1]", TestSupport.logged("gjhuc.Sdk").toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[init 8 , init 8 ]", heard.results.toString());
    }

    @Test
    public void nothingIsHeardBeforeInitSucceeds() {
        init(null);
        ThirdSDK.getInstance().login();
        ThirdSDK.getInstance().gameAccount("{\"role_id\":\"r1\"}");
        ThirdSDK.getInstance().pay(new PayParams("o1", "p1", "Gems", "6.00", "x"));
        ThirdSDK.getInstance().logout();
        ThirdSDK.getInstance().exit();
        // Only the init failure is heard: every later call stays silent, and nothing is logged
        // under gjhuc.User.
        assertEquals("[init 9 productCode或productKey为空]", heard.results.toString());
        assertTrue(TestSupport.logged("gjhuc.User").isEmpty());
    }

    @Test
    public void loginGivesTheChannelUser() {
        init("key-1");
        ThirdSDK.getInstance().login();
        // Reads the channel's private user field by reflection, so the expected map holds the same
        // uid and token.
        UserInfo user = ReflectionHelpers.getField(com.gjhuc.User.getInstance(), "user");
        assertEquals("[login 1 " + BCSDK.getInstance().getLoginSuccessData(user.getUID(), user.getToken()) + "]",
                heard.results.toString());
    }

    @Test
    public void payNeedsTheRoleThenHandsTheOrderToTheChannel() {
        init("key-1");
        PayParams order = new PayParams("o1", "p1", "Gems", "6.00", "x");
        ThirdSDK.getInstance().pay(order);
        // Paying before gameAccount fails at once with code 6 and a role-not-uploaded message.
        assertEquals("[pay 6 游戏角色未上传]", heard.results.toString());

        ThirdSDK.getInstance().gameAccount("{\"server_id\":\"s1\",\"server_name\":\"One\",\"role_id\":\"r1\","
                + "\"role_name\":\"Hero\",\"role_level\":12,\"create_role_time\":\"1700000000\",\"role_type\":2}");
        // The JSON keys map onto the channel role, server_id to serverID, role_id to gameRoleID
        // and so on; role_type does not appear in the text.
        String role = "GameRoleInfo{serverID=s1, serverName=One, gameRoleID=r1, gameRoleName=Hero, "
                + "gameUserLevel=12, roleCreateTime=1700000000}";
        assertEquals("[setGameRoleInfo " + role + " createRole=true]", TestSupport.logged("gjhuc.User").toString());

        ThirdSDK.getInstance().pay(order);
        // The order keeps its id, product and extension, repeats the name as its description and
        // has count 1; the price string 6.00 becomes the amount 6.0.
        assertEquals("[pay OrderInfo{cpOrderID=o1, goodsID=p1, goodsName=Gems, goodsDesc=Gems, count=1, "
                + "amount=6.0, extrasParams=x} " + role + "]", TestSupport.logged("gjhuc.Payment").toString());
        Platform.getInstance().getPayNotifier().onSuccess("sdk-9", "o1", "x");
        Platform.getInstance().getPayNotifier().onCancel("取消");
        // The second pay is also heard as 6, with a not-paid message, before the notifier reports;
        // success then gives 5 with the order id, and cancel gives 7 with its text.
        assertEquals("[pay 6 游戏角色未上传, pay 6 未支付, pay 5 o1, pay 7 取消]", heard.results.toString());
    }

    @Test
    public void logoutSwitchAndExitAreHeard() {
        init("key-1");
        ThirdSDK.getInstance().login();
        heard.results.clear();
        ThirdSDK.getInstance().logout();
        ThirdSDK.getInstance().logout();
        Platform.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("2", "t2"));
        Platform.getInstance().getSwitchAccountNotifier().onCancel();
        Platform.getInstance().getSwitchAccountNotifier().onFailed("失败", "");
        ThirdSDK.getInstance().exit();
        // With a user logged in, logout gives 3 and a second logout gives 4 with a not-logged-in
        // text. A switch success gives 3, cancel and failure give 4, and exit is heard as exit.
        assertEquals("[logout 3 , logout 4 未登录, logout 3 , logout 4 切换账号取消, logout 4 失败, exit]",
                heard.results.toString());
    }

    @Test
    public void lifecycleReachesTheChannelAndAGrantedPermissionRunsInitAgain() {
        init("key-1");
        BCSDK sdk = BCSDK.getInstance();
        sdk.onCreate();
        sdk.onCreate();
        sdk.onPause();
        sdk.onRestart();
        sdk.onNewIntent(new Intent());
        sdk.onActivityResult(3, Activity.RESULT_OK, null);
        sdk.onStop();
        sdk.onDestroy();
        String[] phone = {"android.permission.READ_PHONE_STATE"};
        sdk.onRequestPermissionsResult(1, phone, new int[]{PackageManager.PERMISSION_DENIED});
        sdk.onRequestPermissionsResult(1, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        // RESULT_OK shows as -1, and onStart and onResume appear once, right after the first
        // onCreate, though the test never calls them. The denied answer adds nothing, and the
        // granted one logs a second channel init.
        assertEquals("[init game-1, onCreate, onStart, onResume, onCreate, onPause, onRestart, onNewIntent, "
                + "onActivityResult 3 -1, onStop, onDestroy, init game-1]", TestSupport.logged("gjhuc.Sdk").toString());
    }
}
