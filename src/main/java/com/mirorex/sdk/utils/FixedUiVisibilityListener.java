/*
 * Writes one fixed system UI visibility value back whenever the system reports a change, ignoring
 * the reported value, so bars hidden by Utils.setWindowOption stay hidden.
 */
package com.mirorex.sdk.utils;

import android.view.View;
import android.view.Window;

/**
 * 强制让SystemUiVisibility到达FinalOptions
 */
class FixedUiVisibilityListener implements
        View.OnSystemUiVisibilityChangeListener {
    private final Window w;
    private final int finalOptions;

    FixedUiVisibilityListener(Window w, int option) {
        this.w = w;
        this.finalOptions = option;
    }


    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        w.getDecorView().setSystemUiVisibility(finalOptions);

    }
}
