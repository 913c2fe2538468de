package com.mirorex.sdk.jni;

/**
 * Has no fields or methods, so referencing it gives nothing beyond the type itself.
 */
public class S6LogLib {
}
