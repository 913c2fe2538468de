/*
 * Callback for the forced-update dialog; which action each button takes depends on the release
 * channel and on whether the cloud update plugin is supported.
 */
package com.nd.heslg;

import android.util.Log;

import com.nd.heslg.widget.UpdateDialogActivity;
import com.mirorex.sdk.S6UpdateApi;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8DCloud;
import com.u8.sdk.plugin.U8LeBian;

class UpdateConfirmCallback implements UpdateDialogActivity.DialogCallback {

    final UpdateHandler owner;

    UpdateConfirmCallback(UpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        // The broadcast is always sent first. With plugin support the pending update is cancelled
        // and the activity stays open; without it the activity finishes.
        UpdateDialogActivity.sendExitBroadcast(owner.activity);
        if (U8DCloud.getInstance().isPluginSupport()) {
            S6UpdateApi.getInstance().cancelDoUpdate();
        } else {
            owner.activity.finish();
        }
    }

    @Override
    public void onDismiss() {
        // The two listed channel ids get the app comment dialog for this package instead of an
        // update. On other channels, plugin support confirms the update and sends the exit
        // broadcast. Without support, an update query goes through the other update plugin.
        String channelId = U8SDK.getInstance().getTDChannelID();
        Log.i("S6", "getTDChannelID: " + channelId);
        if (channelId.equals("nd_overseas_googleplay") || channelId.equals("ndhw_sd_googleplay")) {
            owner.activity.showCommentAppDialog(owner.activity.getPackageName());
        } else {
            if (U8DCloud.getInstance().isPluginSupport()) {
                S6UpdateApi.getInstance().cofirmDoUpdate();
                UpdateDialogActivity.sendExitBroadcast(owner.activity);
            } else {
                U8LeBian.getInstance().queryUpdate();
            }
        }
    }
}
