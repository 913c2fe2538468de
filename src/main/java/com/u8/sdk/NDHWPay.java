/*
 * Pay plugin that forwards every pay request to the NDHWSDK singleton, reports every method as
 * supported and ignores its Activity.
 */
package com.u8.sdk;

import android.app.Activity;

public class NDHWPay implements IPay {

	public NDHWPay(Activity context){
	}

	@Override
	public void pay(PayParams data) {
		NDHWSDK.getInstance().pay(data);
	}


	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}


}
