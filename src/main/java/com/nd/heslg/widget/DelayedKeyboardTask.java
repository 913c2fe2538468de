/*
 * Toggles the dialog's soft keyboard when run, unless the dialog was cancelled first.
 */
package com.nd.heslg.widget;

class DelayedKeyboardTask implements Runnable {
    DelayedKeyboardTask(ChatDialog chatDialog) {
        dialog = chatDialog;
    }

    final ChatDialog dialog;

    @Override
    public void run() {
        if (!dialog.cancelled) dialog.toggleKeyboard();
    }

}
