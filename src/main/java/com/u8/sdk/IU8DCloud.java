/*
 * Plugin interface, type 221: sets a listener, starts or cancels a resource download, checks
 * self-update for a version and debug flag, and declares unInit, a byte-array transform and an
 * update-type getter.
 */
package com.u8.sdk;

public interface IU8DCloud extends IPlugin {
    int PLUGIN_TYPE = 221;

    void setDCloudListener(IDCloudListener listener);

    //开始下载热更资源
    void startDownloadRes();

    void cancelDownloadRes();

    public void checkSelfUpdate(String version, boolean isDebug);

    public void unInit();

    public byte[] uz7zip(byte[] zipOrg, int compCount);

    public int getUpdateType();

}
