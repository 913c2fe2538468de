/*
 * Callback for the file-verification failure dialog. Confirming sends the exit broadcast and exits
 * the activity. Dismissing turns on the download hint text, reports the failure to the update SDK
 * and sends the broadcast.
 */
package com.nd.heslg;

import com.nd.heslg.widget.UpdateDialogActivity;
import com.mirorex.sdk.S6UpdateApi;
import com.mirorex.sdk.utils.ConstUtil;

class VerifyFailCallback implements UpdateDialogActivity.DialogCallback {

    final UpdateHandler owner;

    VerifyFailCallback(UpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        UpdateDialogActivity.sendExitBroadcast(COSActivity.activeInstance);
        owner.activity.exitActivity();
    }

    @Override
    public void onDismiss() {
        ConstUtil.bIsShowUpdateText = true;
        S6UpdateApi.getInstance().confirmVerifyFileFail();
        UpdateDialogActivity.sendExitBroadcast(COSActivity.activeInstance);
    }
}
