/*
 * Callbacks a host supplies for shared UI: naming, capture errors, surface tasks, exit and font.
 */
package com.mirorex.sdk;

import android.graphics.Typeface;

public interface S6CommonInterface {
    String  setMagicName();

    void onCaptureFail(String errMsg);

    void addSurfaceEvent(Runnable r);

    void exitCommonUI(int i);

	Typeface getFontType();
}
