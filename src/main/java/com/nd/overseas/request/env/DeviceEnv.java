package com.nd.overseas.request.env;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Facts about the device that session init reports.
 */
public class DeviceEnv {

    public static Map<String, String> getInfoMap(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Brand", Build.BRAND);
        map.put("Model", Build.MODEL);
        map.put("OsVersion", Build.VERSION.RELEASE);
        map.put("Language", Locale.getDefault().toString());
        map.put("PackageName", context.getPackageName());
        return map;
    }

    /**
     * -1 without a connection, else the ConnectivityManager type (0 mobile, 1 wifi, ...).
     */
    @SuppressWarnings("deprecation")
    public static int getNetType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info.getType() : -1;
        } catch (Exception e) {
            return -1;
        }
    }
}
