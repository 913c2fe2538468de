/*
 * Handles the OK button: hides the keyboard and the dialog's view, clears the shared active flag,
 * resets the key limit and submits the text as OK.
 */
package com.nd.heslg.widget;

import android.util.Log;
import android.view.View;

import com.nd.heslg.render.GL2JNIView;
import com.nd.heslg.tools.Constant;

class OkClickListener implements android.view.View.OnClickListener {

    OkClickListener(ChatDialog chatDialog) {
        dialog = chatDialog;
    }

    final ChatDialog dialog;

    @Override
    public void onClick(View view) {
        Log.i("ChatDialog", "tq:mButtonOK.setOnClickListener");
        dialog.hideKeyboard(0);
        if (dialog.rootView != null)
            dialog.rootView.setVisibility(View.INVISIBLE);
        ChatDialog.inputActive = false;
        GL2JNIView.limitKeyLength = 1000;
        if (dialog.inputHandler != null) {
            dialog.inputHandler.sendCurrentText(Constant.KEYBOARD_TYPE.OK);
        }
        // Dismisses the Dialog itself rather than going through ChatDialog.dismiss, so the resets
        // are done above.
        dialog.getDialog().dismiss();
    }

}
