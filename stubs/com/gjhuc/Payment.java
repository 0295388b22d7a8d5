/*
 * Stand-in for the channel SDK com.gjhuc (a sign-in and billing service that cannot be had here):
 * only the members that ThirdSDK calls, answering as DESIGN.md says. Not the channel's code.
 */
package com.gjhuc;

import android.app.Activity;
import android.util.Log;

import com.gjhuc.entity.GameRoleInfo;
import com.gjhuc.entity.OrderInfo;

/**
 * Billing is not rebuilt: every order is logged under TAG and answered unpaid. A paid answer comes
 * only from a test calling the PayNotifier itself.
 */
public class Payment {
    public static final String TAG = "gjhuc.Payment";
    private static Payment instance;

    public static Payment getInstance() {
        if (instance == null) {
            instance = new Payment();
        }
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Log.d(TAG, "pay " + order + " " + role);
        Platform.getInstance().getPayNotifier().onFailed("未支付", "", "");
    }
}
