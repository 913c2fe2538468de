/*
 * Plugin contract of type 22 exposing a UUID and manual exception reporting.
 */
package com.u8.sdk;

public interface IBugly extends IPlugin{
    int PLUGIN_TYPE = 22;


    String getBuglyUUID();

    // 上报异常
    void postException(int crashType, String error, String message, String traceInfo, boolean quitApp);
}
