/*
 * Keeps at most one login dialog in a static field and shows it on SdkStateManager's activity, so
 * BCSDK.init must have run first. onLoginSuccess closes the dialog and reports the stored user to
 * the game.
 */
package com.garvefen.sdk.ui.dialog;

import android.app.AlertDialog;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.devices.SdkStateManager;

/**
 * The account login dialog, and the report of a finished login to the game.
 */
public class AccountDialog {
    private static AlertDialog dialog;

    public static void showLogin(boolean switchFlag) {
        close();
        dialog = new AlertDialog.Builder(SdkStateManager.getInstance().getActivity())
                .setTitle(switchFlag ? "切换账号" : "账号登录")
                .setCancelable(false)
                .show();
    }

    /**
     * Needs SdkStateManager.setUserInfo to have run first; code 1 means login success, with uid
     * and token in the map.
     */
    public static void onLoginSuccess() {
        close();
        UserInfo user = SdkStateManager.getInstance().getUserInfo();
        BCSDK.getInstance().getListener().onLoginResult(1,
                BCSDK.getInstance().getLoginSuccessData(user.getUid(), user.getToken()));
    }

    private static void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
