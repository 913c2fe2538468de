package com.nd.heslg;

import com.nd.heslg.widget.UpdateDialogActivity;

/**
 * The low-memory warning shown once the game runs: confirm only closes the dialog, and the game
 * keeps running.
 */
class LowMemoryListener implements UpdateDialogActivity.DialogCallback {

    final COSActivity activity;

    LowMemoryListener(COSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        UpdateDialogActivity.sendExitBroadcast(activity);
    }

    @Override
    public void onDismiss() {
        // do nothing
    }
}
