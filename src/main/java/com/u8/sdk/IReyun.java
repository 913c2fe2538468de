/*
 * Declares the Reyun analytics plug-in's reports: registration, login, payment start and
 * completion, custom events with an extra map and profile data, plus the Reyun id and exitSdk.
 */
package com.u8.sdk;

import java.util.Map;

/**
 * The Reyun analytics plug-in (type 10).
 */
public interface IReyun extends IPlugin {
    void exitSdk();

    String getReyunId();

    void initWithKeyAndChannelId(String channelId);

    void setEvent(String eventName, Map<String, Object> extra);

    void setLoginSuccessBusiness(String accountId);

    /**
     * currencyAmount is a float here, while PayParams keeps its price as an int.
     */
    void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount);

    void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount);

    void setProfile(Map<String, Object> profile);

    void setRegisterWithAccountID(String accountId);
}
