package com.u8.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game Activity's lifecycle, handed on by U8SDK to every plug-in that registered through
 * U8SDK.setActivityCallback.
 */
public interface IActivityCallback {
    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onBackPressed();

    void onNewIntent(Intent newIntent);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
