/*
 * Plugin contract of type 230 for setting a user ID, reading the plugin's ID and tracking login,
 * payment and named events.
 */
package com.u8.sdk;

public interface IAppFlyer extends IPlugin{
    int PLUGIN_TYPE = 230;

    void setUserId(String userId);

    String getAppflyerId();
    // Event
    void trackLoginEvent();
    void trackPayEvent(String eventValue, double revenue, String currencyType, String orderId);

    void trackEvent(String eventName, String eventValue);
}
