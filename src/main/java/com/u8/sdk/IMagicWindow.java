package com.u8.sdk;

/**
 * The deep-link plug-in (type 16).
 */
public interface IMagicWindow extends IPlugin {
    void initMC(String mc);

    void setMagicWindowListener(IMagicWindowListener listener);
}
