/*
 * Passes script exception reports unchanged to Utils.postException; initCrashEye has an empty body
 * and does nothing.
 */
package com.mirorex.sdk.jni;

import com.mirorex.sdk.utils.Utils;

public class S6CrashEyeLib {
	
	public static void initCrashEye() {
	}
	
	
	public static void reportLuaException(int type, String erName, String erMsg,
			String erStack, boolean isJavaCrash)
	{
		Utils.postException(type,  erName,  erMsg, erStack,  isJavaCrash);
	}
	
}
