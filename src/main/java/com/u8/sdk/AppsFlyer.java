/*
 * Exposes AppsFlyer tracking through the IAppFlyer interface by forwarding each call to the
 * AppsFlyerSDK singleton. The constructor calls its initSDK with the U8 SDK parameters and does
 * not use the activity it receives.
 */
package com.u8.sdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyer implements IAppFlyer{

    public AppsFlyer(Activity activity){
        AppsFlyerSDK appsFlyerSDK = AppsFlyerSDK.getInstance();
        appsFlyerSDK.initSDK(U8SDK.getInstance().getSDKParams());
    }

    private String[] supportedMethods = new String[]{
            "trackPayEvent",
            "trackEvent",
            "trackLoginEvent"
    };
    @Override
    public boolean isSupportMethod(String funName) {
        // Answers true for any name, without consulting supportedMethods.
        return true;
    }

    @Override
    public void trackPayEvent(String orderId, double thb, String uid, String currency) {
        AppsFlyerSDK.getInstance().trackPayEvent(orderId,thb,uid,currency);
    }

    @Override
    public void trackEvent(String eventId, String jsonParams) {
        // A JSON object string is flattened into string values, so {"level":5} is sent as level =
        // "5". A null string or unparsable JSON still sends the event, with an empty map.
        if (jsonParams != null) {
            try {
                Map map = new HashMap();
                JSONObject jsonObject = new JSONObject(jsonParams);
                Iterator<String> it = jsonObject.keys();
                while(it.hasNext())
                {
                    String key = it.next();
                    String value = jsonObject.getString(key);
                    map.put(key, value);
                }
                AppsFlyerSDK.getInstance().trackEvent(eventId,map);
            } catch (JSONException e) {
                e.printStackTrace();
                AppsFlyerSDK.getInstance().trackEvent(eventId,new HashMap());
            }
        }else{
            AppsFlyerSDK.getInstance().trackEvent(eventId,new HashMap());
        }
    }

    @Override
    public void trackLoginEvent() {
        AppsFlyerSDK.getInstance().trackLoginEvent();
    }

    @Override
    public void setUserId(String userId) {
        AppsFlyerSDK.getInstance().setUserId(userId);
    }

    @Override
    public String getAppflyerId() {
        return AppsFlyerSDK.getInstance().getAppFlyerId();
    }
}
