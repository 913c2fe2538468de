package com.u8.sdk;

/**
 * The overseas share plug-in (type 1007).
 */
public interface INDOverseasShare extends IPlugin {
    void share(ShareParams shareParams);
}
