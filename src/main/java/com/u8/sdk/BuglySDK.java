package com.u8.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.u8.sdk.log.Log;

import java.util.UUID;

/**
 * The crash-report plug-in's SDK wrapper (plug-in 22, Bugly). The crash-report service itself is
 * not part of this project: reports are written to the log (tag "Bugly"). The report id is made
 * once per install and kept in the app's preferences.
 */
public class BuglySDK {

    private static final String TAG = "Bugly";

    private static BuglySDK instance;

    private BuglySDK() {
    }

    public static BuglySDK getInstance() {
        if (instance == null) {
            instance = new BuglySDK();
        }
        return instance;
    }

    public void initSDK(SDKParams sdkParams) {
        Log.i(TAG, "init, report id " + getBuglyUUID());
    }

    public void postException(int type, String name, String msg, String stack, boolean quit) {
        Log.e(TAG, "exception type " + type + " " + name + ": " + msg + (quit ? " (quit)" : "") + "\n" + stack);
    }

    public String getBuglyUUID() {
        Context context = U8SDK.getInstance().getApplication();
        if (context == null) {
            context = U8SDK.getInstance().getContext();
        }
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("u8_bugly", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
