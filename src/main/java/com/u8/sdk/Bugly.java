/*
 * Exposes Bugly crash reporting through IBugly. It initialises BuglySDK with the SDK parameters on
 * construction and forwards exception reports and UUID requests to it.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

public class Bugly implements IBugly {

    public Bugly(Activity activity){
        BuglySDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
    }

    private String[] supportedMethods = new String[]{
            "postException",
            "getBuglyUUID"
    };

    @Override
    public boolean isSupportMethod(String funName) {
        // Only the two names listed in supportedMethods are reported as supported.
        return Arrays.contain(supportedMethods, funName);
    }

    @Override
    public void postException(int type, String name, String msg, String statck, boolean exit) {
        BuglySDK.getInstance().postException(type,name,msg,statck,exit);
    }

    @Override
    public String getBuglyUUID() {
        return BuglySDK.getInstance().getBuglyUUID();
    }

}
