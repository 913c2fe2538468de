/*
 * Plugin interface, type 24, with one share call taking ShareParams.
 */
package com.u8.sdk;

public interface INDShare extends IPlugin {
    int PLUGIN_TYPE = 24;
    //分享
    void share(ShareParams shareParams);
}
