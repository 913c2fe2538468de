/*
 * Subclasses the support-library FileProvider unchanged, giving a distinct provider class.
 */
package com.mirorex.sdk;

import android.support.v4.content.FileProvider;

public class S6FileProvider extends FileProvider {
}
