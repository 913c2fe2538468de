/*
 * Broadcast receiver that calls finish() on the UpdateDialogActivity it was built with whenever a
 * broadcast it is registered for arrives, ignoring the intent's contents.
 */
package com.nd.heslg.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloseActivityReceiver extends BroadcastReceiver {

    CloseActivityReceiver(UpdateDialogActivity targetActivity) {
        activity = targetActivity;
    }

    final UpdateDialogActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }

}
