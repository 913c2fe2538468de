package com.nd.overseas.sdk;

/**
 * Result callback of the SDK. The request layer stores the server's message with setResult before
 * calling callback, so callers can read it through getResult.
 */
public abstract class NdCallbackListener<T> {
    private String result;

    public abstract void callback(int code, T data);

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isDestroy() {
        return false;
    }
}
