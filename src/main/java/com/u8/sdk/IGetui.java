/*
 * Alias binding, getters for client id, task id and payload, and a listener setter.
 */
package com.u8.sdk;

/**
 * The push plug-in (type 18).
 */
public interface IGetui extends IPlugin {
    void bindAlias(String alias);

    void unBindAlias(String alias);

    String getClientId();

    String getTaskId();

    String getPayLoad();

    void setGetuiListener(IGetuiListener listener);
}
