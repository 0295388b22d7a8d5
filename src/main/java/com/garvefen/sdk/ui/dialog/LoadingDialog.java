/*
 * Holds one non-cancelable progress dialog in a static field. show first dismisses any open one,
 * so repeated calls leave a single dialog, and dismiss does nothing when none is open.
 */
package com.garvefen.sdk.ui.dialog;

import android.app.ProgressDialog;

import com.garvefen.sdk.devices.SdkStateManager;

/**
 * The SDK's wait indicator, on SdkStateManager's activity.
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void show() {
        dismiss();
        dialog = new ProgressDialog(SdkStateManager.getInstance().getActivity());
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
