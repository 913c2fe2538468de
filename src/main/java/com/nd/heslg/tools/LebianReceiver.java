/*
 * Reacts to a broadcast whose progress extra equals 100 by logging the finished update and
 * recording an af_updateover tracking event; a missing extra reads as 0, and every other value is
 * ignored.
 */
package com.nd.heslg.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirorex.sdk.tools.Loggers;
import com.u8.sdk.plugin.U8AppFlyer;

public class LebianReceiver extends BroadcastReceiver
{
	String TAG = "tag";
	
    @Override
    public void onReceive(Context context, Intent intent)
    {
        int progress = intent.getIntExtra("progress", 0);
        if (progress == 100)
        {
        	Loggers.writeLog("Update Success!!!");
        	U8AppFlyer.getInstance().trackEvent("af_updateover", "");
        	
        }
    }
}
