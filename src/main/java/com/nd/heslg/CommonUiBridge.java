/*
 * Implements the SDK's common-UI callback interface; only exitCommonUI does real work, passing an
 * exit state to the activity's UI handler, while the other callbacks are empty or return fixed
 * values.
 */
package com.nd.heslg;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;

import com.mirorex.sdk.S6CommonInterface;
import com.nd.heslg.tools.Constant;

public class CommonUiBridge implements S6CommonInterface {
    @Override
    public void exitCommonUI(int state) {
        // Without a UI handler the exit request is dropped; otherwise arg1 carries the state,
        // which UpdateHandler's UI_ON_EXIT_GAME case reads as 0 for a leave prompt and 1 for
        // immediate exit.
        Handler handler = COSActivity.getUiHandler();
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.arg1 = state;
            message.what = Constant.UI_ON_EXIT_GAME;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onCaptureFail(String errMsg) {
    }

    @Override
    public String setMagicName() {
        return "downloadapp";
    }

	@Override
	public void addSurfaceEvent(Runnable run) {
		
	}

	@Override
	public Typeface getFontType() {
		return null;
	}
}
