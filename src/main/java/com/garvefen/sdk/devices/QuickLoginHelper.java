/*
 * Drives one-tap login through the BCQuick singleton. init2 validates the environment and SDK init
 * info, shows a loading dialog and configures BCQuick from that info. quickLogin chains init2, a
 * token request and a server login via ApiClient, and sends every failure back to the regular
 * account dialog. login offers the same init-then-token sequence but hands the token to the
 * caller's listener instead. resume and handleConfigurationChanged forward lifecycle events to
 * BCQuick.
 */
package com.garvefen.sdk.devices;

import android.app.Activity;

import com.garvefen.quick.BCQuick;
import com.garvefen.quick.QuickInitListener;
import com.garvefen.quick.QuickTokenListener;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.core.ApiClient;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.ui.dialog.AccountDialog;
import com.garvefen.sdk.ui.dialog.LoadingDialog;
import com.garvefen.sdk.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class QuickLoginHelper {
    private static final String TAG = "QuickLoginHelper";

    /**
     * Requests a token with the login flag false. A received token and its extra map are exchanged
     * for a UserInfo through ApiClient.quickLogin, which is stored in SdkStateManager before
     * AccountDialog.onLoginSuccess runs.
     */
    private static void loginWithToken(final Activity activity, final boolean switchFlag) {
        requestToken(activity, false, new QuickTokenListener() {
            @Override
            public void getToken(String token, Map<String, Object> map) {
                ApiClient.quickLogin(token, map, new JsonCallback<UserInfo>() {
                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        // Both the server error and the token error paths show the message as a
                        // toast, then reopen the normal login dialog with the same switchFlag.
                        ToastUtil.show(activity, errorMsg);
                        AccountDialog.showLogin(switchFlag);
                    }

                    @Override
                    public void onResponse(UserInfo userInfo, String msg) {
                        SdkStateManager.getInstance().setUserInfo(userInfo);
                        AccountDialog.onLoginSuccess();
                    }
                });
            }

            @Override
            public void onError(String error) {
                ToastUtil.show(activity, error);
                AccountDialog.showLogin(switchFlag);
            }

            // A switch request skips the toast and simply shows the normal login dialog.
            @Override
            public void onSwitch() {
                AccountDialog.showLogin(switchFlag);
            }
        });
    }

    /**
     * Any init failure, including the simulator and missing-init-info cases in init2, falls back
     * to AccountDialog.showLogin without a toast.
     */
    public static void quickLogin(final Activity activity, final boolean switchFlag) {
        init2(activity, new QuickInitListener() {
            @Override
            public void initSuccess() {
                loginWithToken(activity, switchFlag);
            }

            @Override
            public void initFail(String error) {
                AccountDialog.showLogin(switchFlag);
            }
        });
    }

    public static void resume() {
        BCQuick.getInstance().onResume();
    }

    /**
     * Thin pass-through to BCQuick; the boolean is forwarded unchanged as its second argument.
     */
    private static void requestToken(Activity activity, boolean login, QuickTokenListener quickTokenListener) {
        BCQuick.getInstance().getToken(activity, login, quickTokenListener);
    }

    public static void handleConfigurationChanged() {
        BCQuick.getInstance().onConfigurationChanged();
    }

    public static boolean isQuickInitSuccess() {
        return BCQuick.getInstance().isInitSuccess();
    }

    /**
     * Fails immediately on a simulator or when SdkStateManager has no init info, without showing
     * the loading dialog. Otherwise the dialog is dismissed in both BCQuick callbacks before the
     * listener is notified.
     */
    public static void init2(final Activity activity, final QuickInitListener listener) {
        LogUtil.i(TAG, "onQuick");
        if (SimulatorUtil.isSimulator()) {
            LogUtil.i(TAG, "不支持模拟器");
            if (listener != null) {
                listener.initFail("不支持模拟器");
            }
            return;
        }

        SDKInitInfo info = SdkStateManager.getInstance().getInitInfo();
        if (info != null) {
            LoadingDialog.show();
            Map<String, Object> params = new HashMap<>();
            params.put("secret", info.getOne_click_login_key());
            params.put("businessId", info.getWy_one_click_login_key());
            // The "agreement" key is added only when the init info has an H5 page map; its value
            // can still be null if that map lacks the key.
            Map<String, String> h5Page = info.getH5_page();
            if (h5Page != null) {
                params.put("agreement", h5Page.get("agreement"));
            }
            BCQuick.getInstance().init(activity, params, new QuickInitListener() {
                @Override
                public void initSuccess() {
                    LogUtil.i(TAG, "initSuccess");
                    LoadingDialog.dismiss();
                    if (listener != null) {
                        listener.initSuccess();
                    }
                }

                @Override
                public void initFail(String error) {
                    LogUtil.i(TAG, "initFail：" + error);
                    LoadingDialog.dismiss();
                    if (listener != null) {
                        listener.initFail(error);
                    }
                }
            });
        } else {
            LogUtil.i(TAG, "未初始化");
            if (listener != null) {
                listener.initFail("未初始化");
            }
        }
    }

    /**
     * Unlike quickLogin, no server call is made: on success the caller's listener receives the
     * token directly, and an init failure becomes listener.onError.
     */
    public static void login(final Activity activity, final QuickTokenListener listener) {
        LogUtil.i(TAG, "onLogin");
        init2(activity, new QuickInitListener() {
            @Override
            public void initSuccess() {
                requestToken(activity, true, listener);
            }

            @Override
            public void initFail(String error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }
}
