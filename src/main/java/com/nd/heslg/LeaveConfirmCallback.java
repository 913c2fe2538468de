/*
 * Callback for the leave prompt opened by UI_ON_EXIT_GAME with state 0. Confirming only sends
 * UpdateDialogActivity's exit broadcast, so the activity stays open. Dismissing sends the
 * broadcast and also exits the activity.
 */
package com.nd.heslg;

import com.nd.heslg.widget.UpdateDialogActivity;

class LeaveConfirmCallback implements UpdateDialogActivity.DialogCallback {

    final UpdateHandler owner;

    LeaveConfirmCallback(UpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        UpdateDialogActivity.sendExitBroadcast(owner.activity);
    }

    @Override
    public void onDismiss() {
        UpdateDialogActivity.sendExitBroadcast(owner.activity);
        owner.activity.exitActivity();
    }
}
