/*
 * The calls such a plug-in implements: a status getter, queries, orders and a listener setter.
 */
package com.u8.sdk;

/**
 * The traffic-package plug-in (type 11).
 */
public interface IDXLL extends IPlugin {
    int getWspxStatus();

    void queryRealTimeTraffic();

    void setDXLLListener(IDXLLListener listener);

    void wspxNetOrder();

    void wspxSMSOrder();
}
