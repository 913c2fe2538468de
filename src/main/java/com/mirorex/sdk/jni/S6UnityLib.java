/*
 * Relays a game object, method name and args to S6SDK's Unity callback, logging only the first
 * two.
 */
package com.mirorex.sdk.jni;

import com.mirorex.sdk.S6SDK;
import com.u8.sdk.log.Log;

public class S6UnityLib {

	public static void sendCallback(String gameObject, String methodName,
			String args) {

		Log.e("s6",
				"getUnityCallback().sendCallback==" + gameObject
						+ "==methodName=" + methodName);
		S6SDK.getInstance().getUnityCallback()
				.sendCallback(gameObject, methodName, args);
	}

}
