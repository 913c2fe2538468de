/*
 * Stand-in for Google Play services' Result (a sign-in service, not served on Maven Central).
 */
package com.google.android.gms.common.api;

public interface Result {
}
