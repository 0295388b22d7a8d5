/*
 * Stand-in for the channel SDK com.gjhuc (a sign-in and billing service that cannot be had here):
 * only the members that ThirdSDK calls, answering as DESIGN.md says. Not the channel's code.
 */
package com.gjhuc;

import android.app.Activity;
import android.util.Log;

import com.gjhuc.entity.GameRoleInfo;
import com.gjhuc.entity.UserInfo;

import java.util.UUID;

/**
 * Login answers a new user with a random token; logout succeeds while someone is logged in; the
 * uploaded role is logged under TAG.
 */
public class User {
    public static final String TAG = "gjhuc.User";
    private static User instance;
    private UserInfo user;

    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public void login(Activity activity) {
        user = new UserInfo(String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L)),
                UUID.randomUUID().toString());
        Platform.getInstance().getLoginNotifier().onSuccess(user);
    }

    public void logout(Activity activity) {
        if (user == null) {
            Platform.getInstance().getLogoutNotifier().onFailed("未登录", "");
            return;
        }
        user = null;
        Platform.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean createRole) {
        Log.d(TAG, "setGameRoleInfo " + role + " createRole=" + createRole);
    }
}
