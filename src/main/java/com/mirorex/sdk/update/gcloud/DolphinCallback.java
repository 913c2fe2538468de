/*
 * Declares an empty class with no members or behaviour.
 */
package com.mirorex.sdk.update.gcloud;

public class DolphinCallback {
}
