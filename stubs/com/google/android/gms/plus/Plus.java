/*
 * Stand-in for Google Play services' Google+ API key (sign-in service, not rebuilt).
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {

    public static final Api<Void> API = new Api<>("Plus.API");

    private Plus() {
    }
}
