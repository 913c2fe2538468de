/*
 * Callback shape with cancellation, an error code with message, and termination.
 */
package com.nd.overseas.third.manager;

public interface ThirdCallback {
    void onCancel();

    void onError(int error, String msg);

    void onTerminate();
}
