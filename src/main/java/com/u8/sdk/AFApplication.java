/*
 * Initialises AppsFlyer tracking when the application proxy is created. It reads the AF_KEY entry
 * from the SDK parameters, registers a conversion listener and starts tracking on the host
 * application; the other lifecycle hooks do nothing.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class AFApplication implements IApplicationListener{
    @Override
    public void onProxyCreate() {
        // Every callback body is empty, so conversion and attribution results, and their failures,
        // are received but discarded.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> installConversionData) {
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };
        String key = U8SDK.getInstance().getSDKParams().getString("AF_KEY");
        // init gets the key and listener before startTracking runs on the same library instance,
        // so tracking starts with the configured key.
        AppsFlyerLib.getInstance().init(key, conversionDataListener, U8SDK.getInstance().getApplication());
        AppsFlyerLib.getInstance().startTracking(U8SDK.getInstance().getApplication());
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onTerminate() {

    }
}
