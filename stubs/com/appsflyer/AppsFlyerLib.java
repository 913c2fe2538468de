package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AppsFlyer analytics SDK (4.x API; the attribution service is not rebuilt).
 * It keeps the dev key, the customer user id and the settings it is given, starts "tracking"
 * once a dev key is known, and writes every tracked event to the log (tag "AppsFlyer") instead
 * of sending it. The AppsFlyer id is made once per install and kept in the app's preferences.
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";

    private static final String PREFS = "appsflyer-data";

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;

    private boolean tracking;

    private String customerUserId;

    private boolean debugLog;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        this.devKey = key;
        Log.i(TAG, "init with dev key " + key);
        return this;
    }

    public void startTracking(Application application) {
        startTracking(application, devKey);
    }

    public void startTracking(Application application, String key) {
        if (key == null || key.length() == 0) {
            Log.e(TAG, "startTracking: no dev key, not tracking");
            return;
        }
        this.devKey = key;
        this.tracking = true;
        Log.i(TAG, "started tracking with dev key " + key + " for " + application.getPackageName()
                + ", AppsFlyer id " + getAppsFlyerUID(application));
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!tracking) {
            Log.w(TAG, "event " + eventName + " before startTracking, dropped");
            return;
        }
        Log.i(TAG, "event " + eventName + " " + eventValues + (customerUserId == null ? "" : " user " + customerUserId));
    }

    public void setCustomerUserId(String id) {
        this.customerUserId = id;
        if (debugLog) {
            Log.d(TAG, "customer user id " + id);
        }
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString("AF_UID", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());
            prefs.edit().putString("AF_UID", uid).apply();
        }
        return uid;
    }

    public void setDebugLog(boolean enabled) {
        this.debugLog = enabled;
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void setAndroidIdData(String id) {
    }

    public void enableUninstallTracking(String senderId) {
        Log.i(TAG, "uninstall tracking with sender " + senderId);
    }
}
