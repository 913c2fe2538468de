/*
 * The same calls as IGetui, except that the listener setter takes an IGetuiR2Listener.
 */
package com.u8.sdk;

/**
 * The second push plug-in (type 19).
 */
public interface IGetuiR2 extends IPlugin {
    void bindAlias(String alias);

    void unBindAlias(String alias);

    String getClientId();

    String getTaskId();

    String getPayLoad();

    void setGetuiListener(IGetuiR2Listener listener);
}
