/*
 * Picks a push client id and message from up to three U8 plugin singletons in priority order:
 * U8GetuiR2 first, then U8Getui, with U8JPush as the fallback.
 */
package com.mirorex.sdk.jni;

import com.u8.sdk.plugin.U8Getui;
import com.u8.sdk.plugin.U8GetuiR2;
import com.u8.sdk.plugin.U8JPush;

public class S6GeTuiLib {

	public static void bindAlias(String key) {
	}
	public static void unbindAlias(String key) {
		U8GetuiR2.getInstance().unBindAlias(key);
	}
	
	public static String getGeTuiClientId()
	{
		// An empty string counts as absent. equals is called on each returned id, so each id
		// getter checked here must return non-null. When both ids are empty, JPush's id is
		// returned as it is, even if it is empty too.
		if(!U8GetuiR2.getInstance().getClientId().equals(""))
		{
			return U8GetuiR2.getInstance().getClientId();
		}
		else if(!U8Getui.getInstance().getClientId().equals(""))
		{
			return U8Getui.getInstance().getClientId();
		}
		else
		{
			return U8JPush.getInstance().getClientId();
		}
	}
	
	public static String getGeTuiMsg()
	{
		if(!U8GetuiR2.getInstance().getPayLoad().equals(""))
		{
			return U8GetuiR2.getInstance().getPayLoad();
		}
		else if(!U8Getui.getInstance().getClientId().equals(""))
		{
			return U8Getui.getInstance().getPayLoad();
		}
		else
		{
			return U8JPush.getInstance().getPayLoad();
		}
	}
}
