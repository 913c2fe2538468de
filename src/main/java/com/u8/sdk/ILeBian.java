package com.u8.sdk;

/**
 * The in-app update plug-in that U8LeBian loads.
 */
public interface ILeBian extends IPlugin {
    void queryUpdate();
}
