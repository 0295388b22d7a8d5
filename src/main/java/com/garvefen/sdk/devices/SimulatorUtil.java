/*
 * Decides whether the app runs on an emulator by matching Build's fingerprint, model, manufacturer
 * and hardware against known emulator values; a single match is enough.
 */
package com.garvefen.sdk.devices;

import android.os.Build;

public class SimulatorUtil {
    /**
     * The usual build values of an emulator image.
     */
    public static boolean isSimulator() {
        // Each check is a case-sensitive prefix or substring test.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }
}
