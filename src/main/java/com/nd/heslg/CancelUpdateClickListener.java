/*
 * Cancel-button handler for the resource update dialog that UpdateHandler builds for
 * SHOW_UPDATE_DIALOG: it tells the update SDK to cancel the pending update and then closes the
 * dialog.
 */
package com.nd.heslg;

import android.view.View;

import com.nd.heslg.widget.UpdateDialog;
import com.mirorex.sdk.S6UpdateApi;

class CancelUpdateClickListener implements View.OnClickListener {

    final UpdateHandler owner;
    final UpdateDialog dialog;

    CancelUpdateClickListener(UpdateHandler owner, UpdateDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        S6UpdateApi.getInstance().cancelDoUpdate();
        dialog.dismiss();
    }
}
