/*
 * Callback for the no-network dialog: confirming sends UpdateDialogActivity's exit broadcast and
 * finishes the activity; dismissing leaves everything as it is.
 */
package com.nd.heslg;

import com.nd.heslg.widget.UpdateDialogActivity;

class ExitCallback implements UpdateDialogActivity.DialogCallback {

    final UpdateHandler owner;

    ExitCallback(UpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        UpdateDialogActivity.sendExitBroadcast(owner.activity);
        owner.activity.finish();
    }

    @Override
    public void onDismiss() {
        // do nothing
    }
}
