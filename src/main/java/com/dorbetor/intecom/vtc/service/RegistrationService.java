package com.dorbetor.intecom.vtc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.VTCString;

import java.util.UUID;

/**
 * Registers the device for VTC pushes and keeps its device token: in VTCString.DEVICE_TOKEN and
 * the preference "DeviceToken", which the payloads send. The token, made once, stays in the
 * preferences.
 */
public class RegistrationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String token = Common.getPreferenceUtil(this).getValueString("DeviceToken");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString();
            Common.getPreferenceUtil(this).setValueString("DeviceToken", token);
        }
        VTCString.DEVICE_TOKEN = token;
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
