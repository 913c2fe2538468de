package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer analytics SDK (4.x API): the install-conversion callbacks a host
 * registers through AppsFlyerLib.init.
 */
public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
