/*
 * Plugin interface, type 50, declaring a listener setter, a start call and three string getters.
 */
package com.u8.sdk;

public interface IJPush extends IPlugin {

    int PLUGIN_TYPE = 50;

    // 设置监听器
    void setIJPushListener(IJPushListener listener);

    void startService();

    String getClientId();

    String getPayLoad();

    String getTaskId();

}
