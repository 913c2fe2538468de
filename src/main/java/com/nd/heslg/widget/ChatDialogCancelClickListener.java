/*
 * Cancel handler for the chat dialog: it hides the keyboard, makes the dialog's root view
 * invisible, clears the static ChatDialog.inputActive flag and resets GL2JNIView.limitKeyLength to
 * 1000. It then resends the original text and dismisses the dialog.
 */
package com.nd.heslg.widget;

import android.util.Log;
import android.view.View;

import com.nd.heslg.render.GL2JNIView;
import com.nd.heslg.tools.Constant;

/**
 * Cancel按钮点击事件
 */
class ChatDialogCancelClickListener implements android.view.View.OnClickListener {

    ChatDialogCancelClickListener(ChatDialog chatDialog) {
        dialog = chatDialog;
    }

    final ChatDialog dialog;

    @Override
    public void onClick(View v) {
        Log.i("ChatDialog", "tq:mButtonCancel.setOnClickListener");
        dialog.hideKeyboard(0);

        if (dialog.rootView != null) {
            dialog.rootView.setVisibility(View.INVISIBLE);
        }

        ChatDialog.inputActive = false;

        GL2JNIView.limitKeyLength = 1000;

        //还原成原始输入
        if (dialog.inputHandler != null) {
            // sendOriginText pushes the text last stored by setOriginText back to the GL view, so
            // edits typed into the field are not delivered on cancel.
            dialog.inputHandler.sendOriginText(Constant.KEYBOARD_TYPE.CANEL);
        }

        //标志要结束edit
        dialog.getDialog().dismiss();
    }
}
