/*
 * Copies a string to the system clipboard, using ClipData from SDK 11 and the older text clipboard
 * below it; Utils.clipboard posts it to the UI thread.
 */
package com.mirorex.sdk.utils;

import android.os.Build;

import com.mirorex.sdk.S6SDK;

class ClipboardRunnable implements Runnable {
    private final String text;

    ClipboardRunnable(String _text) {
        text = _text;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= 11) {
            Utils.Clipboard11(S6SDK.mActivity, text);

        } else {
            Utils.Clipboard9(S6SDK.mActivity, text);

        }
    }
}
