package com.dorbetor.intecom.vtc.tracking;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.VTCString;

import java.util.UUID;

/**
 * Tracks the device for the VTC hits: keeps the advertising id and the analytics client id the
 * payloads send, both in VTCString and in the preferences "AdsID" and "GA_CLIENT_ID".
 */
public class Services extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VTCString.AdsID = keep("AdsID");
        VTCString.GA_CLIENT_ID = keep("GA_CLIENT_ID");
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private String keep(String key) {
        String value = Common.getPreferenceUtil(this).getValueString(key);
        if (value.isEmpty()) {
            value = UUID.randomUUID().toString();
            Common.getPreferenceUtil(this).setValueString(key, value);
        }
        return value;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
