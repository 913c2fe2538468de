/*
 * A lazily created singleton over AppsFlyerLib that builds event value maps and sends them with
 * the U8 SDK context. initSDK is empty; the library itself is initialised in
 * AFApplication.onProxyCreate.
 */
package com.u8.sdk;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSDK {
    private static AppsFlyerSDK instance = null;
    private AppsFlyerSDK(){

    }
    public static AppsFlyerSDK getInstance(){
        if(instance == null){
            instance = new AppsFlyerSDK();
        }
        return instance;
    }
    public void initSDK(SDKParams sdkParams){

    }

    public void trackPayEvent(String orderId,double thb,String uid,String currency) {
        // Sends the af_pay event with the order ID as af_content_id, thb as af_revenue, the user
        // ID under UID and the currency as af_currency.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("af_content_id", orderId);
        map.put("af_revenue", thb);
        map.put("UID", uid);
        map.put("af_currency", currency);
        AppsFlyerLib.getInstance().trackEvent(U8SDK.getInstance().getContext(), "af_pay", map);
    }

    public void trackEvent(String eventId,Map eventValues) {
        AppsFlyerLib.getInstance().trackEvent(U8SDK.getInstance().getContext(), eventId, eventValues);
    }

    public void trackLoginEvent() {
        // af_login carries no values, only the event name.
        Map<String, Object> map = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(U8SDK.getInstance().getContext(), "af_login", map);
    }

    public void setUserId(String userId) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }

    public String getAppFlyerId(){
        return AppsFlyerLib.getInstance().getAppsFlyerUID(U8SDK.getInstance().getContext());
    }
}
