package com.garvefen.sdk.ui.dialog;

import android.app.AlertDialog;

import com.garvefen.sdk.devices.SdkStateManager;

/**
 * Tells the player why a permission is asked for, while the system prompt is open.
 */
public class PermissionTipDialog {
    private static AlertDialog dialog;

    public static void show(String title, String message) {
        dismiss();
        dialog = new AlertDialog.Builder(SdkStateManager.getInstance().getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
