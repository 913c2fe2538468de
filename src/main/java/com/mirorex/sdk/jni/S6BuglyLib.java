/*
 * Static bridge for crash reporting: it passes a script exception unchanged to Utils.postException
 * and returns the UUID held by the U8Bugly singleton.
 */
package com.mirorex.sdk.jni;

import com.mirorex.sdk.utils.Utils;
import com.u8.sdk.plugin.U8Bugly;

public class S6BuglyLib {
	public static void reportLuaException(int type, String erName, String erMsg,
			String erStack, boolean isJavaCrash)
	{
		Utils.postException(type,  erName,  erMsg, erStack,  isJavaCrash);
	}
	public static String getBuglyUUID()
	{
		return U8Bugly.getInstance().getBuglyUUID();
	}
	
	
}
