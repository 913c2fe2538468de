/*
 * The customer-service calls a plug-in implements. Init and record report through callbacks, and
 * activityCallback takes an activity id, code and Intent.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * The customer-service plug-in (type 210).
 */
public interface ICsSDK extends IPlugin {
    void csInit(Activity activity, CsParams params, ICsInitCallback callback);

    void csPlay(Activity activity, String lan, boolean is3USDK);

    void csRecord(Activity activity, CsParams params, ICsRecordCallback callback);

    void activityCallback(int activityId, int code, Intent data);
}
