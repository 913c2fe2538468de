package com.u8.sdk.dcloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network an update would be fetched over, as shown in the update dialog.
 */
public class NetWorkUtil {

    /**
     * "wifi" on Wi-Fi, "mobile" on mobile data, "none" without a connection.
     */
    public static String getUpdateNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
