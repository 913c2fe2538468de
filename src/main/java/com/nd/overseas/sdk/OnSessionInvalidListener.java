package com.nd.overseas.sdk;

/**
 * Told when the account server has ended the session of the logged-in user.
 */
public interface OnSessionInvalidListener {
    void onSessionInvalid();
}
