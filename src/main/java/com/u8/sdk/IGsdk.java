package com.u8.sdk;

/**
 * The network-speed plug-in (type 20); its observer sits in U8Gsdk.gsdkCallback.
 */
public interface IGsdk extends IPlugin {
    void GSDKInit();

    void GSDKQueryKartin(String reasonCode);

    void GSDKSetUserName(int serverId, String userName);

    void endGSDKSpeed(String roleId, int serverId);

    void goBack();

    void goFront();

    void setGSDKObserver();

    void startGSDKSpeed(String roleId, int serverId, int level, int vip, String accountId);
}
