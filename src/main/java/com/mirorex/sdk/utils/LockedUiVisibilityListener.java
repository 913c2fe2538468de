/*
 * Re-applies its stored flag set on every system UI visibility change; Utils.setWindowOption
 * installs it with the flags built for the -1 immersive option.
 */
package com.mirorex.sdk.utils;

import android.view.View;
import android.view.Window;

class LockedUiVisibilityListener implements
        View.OnSystemUiVisibilityChangeListener {
    private final Window w;
    private final int finalOptions;

    LockedUiVisibilityListener(Window w, int option) {
        this.w = w;
        this.finalOptions = option;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        w.getDecorView().setSystemUiVisibility(finalOptions);
    }
}
