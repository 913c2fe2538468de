package com.nd.heslg.render;

import android.content.Context;

/**
 * The engine's text-to-bitmap bridge; it keeps the context the text rendering uses for its
 * fonts and resources.
 */
public class Cocos2dxBitmap {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }
}
