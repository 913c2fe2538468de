package com.tencent.gcloud;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Tencent's GCloud game-service SDK (outside code, not to be had): the lifecycle
 * calls GCloudPlayerActivity forwards, logged. initialize succeeds once an activity is given.
 */
public class GCloud {

    private static final String TAG = "GCloud";

    public static final GCloud Instance = new GCloud();

    public boolean initialize(Activity activity) {
        Log.i(TAG, "initialize " + activity);
        return activity != null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }
}
