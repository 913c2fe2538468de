/*
 * Stand-in for Google Play services' scope names (sign-in service, not rebuilt).
 */
package com.google.android.gms.common;

public final class Scopes {

    public static final String PROFILE = "profile";

    private Scopes() {
    }
}
