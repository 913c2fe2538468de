package com.dorbetor.intecom.vtc.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers shared by the VTC screens: the SDK's preference store, logging, the app's VTC config
 * (manifest meta-data) and screen size.
 */
public class Common {

    private static final String TAG = "sdkvtc";
    private static final String PREF_NAME = "vtc_sdk";

    /** The SDK's preference store. A missing key reads as "". */
    public static class PreferenceUtil {
        private final SharedPreferences preferences;

        PreferenceUtil(Context context) {
            preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

        public String getValueString(String key) {
            String value = preferences.getString(key, "");
            return value == null ? "" : value;
        }

        public void setValueString(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }

        public void removeValueString(String key) {
            preferences.edit().remove(key).apply();
        }
    }

    public static PreferenceUtil getPreferenceUtil(Context context) {
        return new PreferenceUtil(context);
    }

    public static void showLog(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /** A value of the app's VTC config, the application meta-data of the manifest; null when absent. */
    public static String getConfigValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The size of the screen the layout is shown on, under "width" and "height". */
    public static Map<String, Integer> getOrientation(Context context, LinearLayout layout) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Map<String, Integer> size = new HashMap<>();
        size.put("width", metrics.widthPixels);
        size.put("height", metrics.heightPixels);
        return size;
    }

    public static String initGetScreenResolution(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** Whether Google Play services can serve push registration on this device. */
    public static boolean checkPlayServices(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks for the phone-state permission the notification mode needs. */
    public static void checkPerms(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23
                && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 500);
        }
    }

    /** Groups the digits of a number from the right: "1234567" gives "1.234.567". */
    public static String splitByLength(String value, int length) {
        if (value == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int first = value.length() % length;
        for (int i = 0; i < value.length(); i++) {
            if (i > 0 && (i - first) % length == 0) {
                builder.append('.');
            }
            builder.append(value.charAt(i));
        }
        return builder.toString();
    }
}
