/*
 * Receives each activity callback that BCSDK forwards, with the same arguments, so a channel
 * adapter can follow the game activity's lifecycle, permission answers and activity results.
 */
package com.garvefen.pay.virtual;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game's activity callbacks, as BCSDK passes them on.
 */
public interface IActivityListener {
    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onRestart();

    void onBackPressed();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);
}
