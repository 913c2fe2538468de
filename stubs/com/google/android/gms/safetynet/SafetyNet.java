/*
 * Stand-in for Google Play services' SafetyNet reCAPTCHA (a captcha service that is not rebuilt):
 * with a site key the check passes and hands back a fresh token; without one it fails as
 * DEVELOPER_ERROR.
 */
package com.google.android.gms.safetynet;

import android.app.Activity;

public final class SafetyNet {

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient();
    }

    private SafetyNet() {
    }
}
