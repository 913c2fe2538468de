/*
 * Sends a JSON string to a named function on a named game object.
 */
package com.mirorex.sdk;

public interface UnityS6SDKForCallbackListener {
    void sendCallback(String gameObject, String functionName, String jsonString);
}
