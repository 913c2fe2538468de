package com.google.android.vending.licensing;

/*
 * Stand-in for the Play licensing library (Google Play is not rebuilt here): told when the
 * licence check fails.
 */
public interface ILicenseListener {
    void onChechFail(String exceptionType);
}
