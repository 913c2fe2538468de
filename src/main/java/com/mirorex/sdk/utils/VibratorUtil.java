/*
 * Thin wrappers over the system vibrator service, either for one fixed duration or for a timed
 * pattern.
 */
package com.mirorex.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.mirorex.sdk.S6SDK;

public class VibratorUtil {

	public static void Vibrate( Activity activity, long[] pattern, boolean isRepeat )
	{
		Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);          
		vibrator.vibrate(pattern,isRepeat ? 1 : -1);           //isRepeat为true时从pattern下标1处开始循环振动，否则只振动一次
	}

	public static void Vibrate( Context context, long milliseconds )
	{
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}
	
	/**
	 * Uses S6SDK.mContext, which must be set first. The int widens to the long-duration overload.
	 */
	public static void startVibrate( int milliseconds )
	{
		VibratorUtil.Vibrate(S6SDK.mContext,milliseconds);
	}
}
