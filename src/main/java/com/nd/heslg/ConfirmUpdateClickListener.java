/*
 * OK-button handler for the resource update dialog from UpdateHandler's SHOW_UPDATE_DIALOG case:
 * it asks the update SDK to go ahead with the update, then closes the dialog.
 */
package com.nd.heslg;

import android.view.View;

import com.nd.heslg.widget.UpdateDialog;
import com.mirorex.sdk.S6UpdateApi;

class ConfirmUpdateClickListener implements View.OnClickListener {

    final UpdateHandler owner;
    final UpdateDialog dialog;

    ConfirmUpdateClickListener(UpdateHandler owner, UpdateDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        S6UpdateApi.getInstance().cofirmDoUpdate();
        dialog.dismiss();
    }
}
