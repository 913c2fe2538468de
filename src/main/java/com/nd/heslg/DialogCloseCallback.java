/*
 * Callback for UpdateHandler's error dialogs: confirming sends UpdateDialogActivity's exit
 * broadcast and finishes the activity, while dismissing does nothing.
 */
package com.nd.heslg;

import com.nd.heslg.widget.UpdateDialogActivity;

class DialogCloseCallback implements UpdateDialogActivity.DialogCallback {

    final UpdateHandler owner;

    DialogCloseCallback(UpdateHandler owner) {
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
