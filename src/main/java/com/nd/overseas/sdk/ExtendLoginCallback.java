package com.nd.overseas.sdk;

/**
 * Called when the user picks an extra login entry added with addExtendPlatform.
 */
public interface ExtendLoginCallback {
    void onFinish();
}
