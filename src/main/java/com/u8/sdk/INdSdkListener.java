package com.u8.sdk;

/**
 * Account-binding screens the game opens through U8SDK.getNdSdkListener(): ID card verification
 * and the bound phone number.
 */
public interface INdSdkListener {
    void verifyIdCard();

    void getBindPhoneNumber();

    void setBindPhoneNumber();
}
