/*
 * A single lazily created instance, built on the first getInstace call. init only writes a log
 * line.
 */
package com.mirorex.sdk.widget.Ditu;

import android.util.Log;

public class LocationUtil
{
    private static LocationUtil instance;

    private LocationUtil()
    {
    }

    public static LocationUtil getInstace()
    {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    public void init()
    {
    	Log.e("s6","--------LocationUtil  init-------------- =");
    }

    public static void permissionFail()
    {
    }
}
