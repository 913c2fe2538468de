package com.nd.heslg.widget;

import android.view.View;

class UpdateOkClickListener implements android.view.View.OnClickListener {

    UpdateOkClickListener(UpdateDialogActivity targetActivity) {
        activity = targetActivity;
    }

    final UpdateDialogActivity activity;

    @Override
    public void onClick(View v) {
        // callback is a static field shared by all instances. When it is null the click does
        // nothing.
        if (UpdateDialogActivity.callback != null) {
            UpdateDialogActivity.callback.onOkClick();
        }
    }
}
