package com.u8.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.u8.sdk.log.Log;

import java.util.UUID;

/**
 * The push plug-in's SDK wrapper (plug-in 50, JPush). The push service itself is not part of this
 * project: the client (registration) id is made once per install and kept in the app's
 * preferences, and no push message arrives, so the payload and task id stay "".
 */
public class UJPushSDK {

    private static final String TAG = "JPush";

    private static UJPushSDK instance;

    private IJPushListener listener;

    private UJPushSDK() {
    }

    public static UJPushSDK getInstance() {
        if (instance == null) {
            instance = new UJPushSDK();
        }
        return instance;
    }

    public void initSDK(SDKParams sdkParams) {
        Log.i(TAG, "init, client id " + getClientId());
    }

    public void setJPushListener(IJPushListener listener) {
        this.listener = listener;
    }

    public String getClientId() {
        Context context = U8SDK.getInstance().getApplication();
        if (context == null) {
            context = U8SDK.getInstance().getContext();
        }
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("u8_jpush", Context.MODE_PRIVATE);
        String clientId = prefs.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", clientId).apply();
        }
        return clientId;
    }

    public String getPayLoad() {
        return "";
    }

    public String getTaskId() {
        return "";
    }
}
