/*
 * Cancel-button listener that calls onConfirm on the static UpdateDialogActivity.callback when it
 * is set; when it is null, the click does nothing.
 */
package com.nd.heslg.widget;

import android.view.View;

class UpdateDialogCancelClickListener implements android.view.View.OnClickListener {

    UpdateDialogCancelClickListener(UpdateDialogActivity targetActivity) {
        activity = targetActivity;
    }

    final UpdateDialogActivity activity;

    @Override
    public void onClick(View v) {
        if (UpdateDialogActivity.callback != null) {
            UpdateDialogActivity.callback.onConfirm();
        }
    }

}
