/*
 * OK-button listener that calls onDismiss on the static UpdateDialogActivity.callback when it is
 * set, and does nothing when it is null.
 */
package com.nd.heslg.widget;

import android.view.View;

class UpdateDialogOkClickListener implements android.view.View.OnClickListener {

    UpdateDialogOkClickListener(UpdateDialogActivity targetActivity) {
        activity = targetActivity;
    }

    final UpdateDialogActivity activity;

    @Override
    public void onClick(View v) {
        if (UpdateDialogActivity.callback != null) {
            UpdateDialogActivity.callback.onDismiss();
        }
    }
}
