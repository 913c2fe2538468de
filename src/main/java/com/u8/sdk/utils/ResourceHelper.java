package com.u8.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by keys of the form "R.type.name" in the app package.
 */
public class ResourceHelper {

    public static int getIdentifier(Context context, String key) {
        return com.mirorex.sdk.ResourceHelper.getIdentifier(context, key);
    }

    public static int getResource(Context context, String key) {
        return getIdentifier(context, key);
    }
}
