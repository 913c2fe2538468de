package com.u8.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by keys of the form "R.type.name" in the app package.
 */
public class ResourceHelper {

    public static int getIdentifier(Context context, String key) {
        if (key == null) {
            return 0;
        }
        String[] array = key.split("\\.", 3);
        if (array.length != 3) {
            return 0;
        }
        return context.getResources().getIdentifier(array[2], array[1], context.getPackageName());
    }

    public static int getResource(Context context, String key) {
        return getIdentifier(context, key);
    }
}
