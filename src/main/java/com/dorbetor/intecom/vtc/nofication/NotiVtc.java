package com.dorbetor.intecom.vtc.nofication;

import android.app.Activity;
import android.content.Intent;

import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.service.RegistrationService;

/**
 * Prepares VTC push notifications: takes the push sender and the sign-in app ids from the app's
 * VTC config and starts the device-token registration.
 */
public class NotiVtc {

    public static void startInit(Activity activity) {
        VTCString.GCM_ID = valueOf(activity, VTCString.CONFIG_GCM_ID);
        VTCString.FACEBOOK_APP_ID = valueOf(activity, VTCString.CONFIG_FACEBOOK_APP_ID);
        VTCString.GOOGLE_CLIENT_ID = valueOf(activity, VTCString.CONFIG_GOOGLE_CLIENT_ID);
        VTCString.GOOGLE_CLIENT_SECRET = valueOf(activity, VTCString.CONFIG_GOOGLE_CLIENT_SECRET);
        if (VTCString.DEVICE_TOKEN.isEmpty()) {
            activity.startService(new Intent(activity, RegistrationService.class));
        }
    }

    private static String valueOf(Activity activity, String key) {
        String value = Common.getConfigValue(activity, key);
        return value == null ? "" : value;
    }
}
