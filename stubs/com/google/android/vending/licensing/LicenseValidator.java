package com.google.android.vending.licensing;

import android.content.Context;
import android.util.Log;

/*
 * Stand-in for the Play licensing library's validator. The licence server is Google Play, which
 * is not rebuilt here: this stand-in always refuses, and tells the registered listener so.
 */
public class LicenseValidator {

    private static ILicenseListener listener;

    public static void setILicenseListener(ILicenseListener licenseListener) {
        listener = licenseListener;
    }

    /** The licence check: always refused. */
    public static boolean checkAccess(Context context, String publicKey, byte[] salt) {
        Log.w("LicenseValidator", "licence check for " + context.getPackageName() + ": not licensed");
        if (listener != null) {
            listener.onChechFail("NOT_LICENSED");
        }
        return false;
    }
}
