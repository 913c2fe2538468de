/*
 * Declares two Toutiao analytics reports: registration by method, and a purchase with success flag
 * and integer amount.
 */
package com.u8.sdk;

/**
 * The Toutiao analytics plug-in (type 40).
 */
public interface IToutiao extends IPlugin {
    void setPurchase(String type, String name, String id, int num, String channel, String currency, boolean success, int amount);

    void setRegister(String method, boolean success);
}
