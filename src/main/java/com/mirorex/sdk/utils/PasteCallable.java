/*
 * Reads clipboard text through S6SDK.mContext, using ClipData from SDK 11 and the older text
 * clipboard below it; Utils.paste runs it on the UI thread and waits for its result.
 */
package com.mirorex.sdk.utils;

import android.content.Context;
import android.os.Build;

import com.mirorex.sdk.S6SDK;

import java.util.concurrent.Callable;

class PasteCallable implements Callable<String> {
    public String call() {
        String result = "";
        Context mContext = S6SDK.mContext;
        if (Build.VERSION.SDK_INT >= 11) {

            result = Utils.PasteClipboard11(mContext);
        } else {
            result = Utils.PasteClipboard9(mContext);
        }
        return result;
    }
}
