package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The Application's lifecycle, handed on by U8SDK's app hooks to the listeners the plug-in
 * configuration names.
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);

    void onTerminate();
}
