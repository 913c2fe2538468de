/*
 * Holds one static session-invalid listener; notifySessionInvalid calls it when set and does
 * nothing otherwise. Each set replaces the previous listener, and null clears it.
 */
package com.nd.overseas.core;

import com.nd.overseas.sdk.OnSessionInvalidListener;

public class SessionInvalidNotifier {
    private static OnSessionInvalidListener sessionInvalidListener = null;

    public static void notifySessionInvalid() {
        if (sessionInvalidListener != null) {
            sessionInvalidListener.onSessionInvalid();
        }
    }

    public static void setSessionInvalidListener(OnSessionInvalidListener sessionInvalidListener) {
        SessionInvalidNotifier.sessionInvalidListener = sessionInvalidListener;
    }
}
