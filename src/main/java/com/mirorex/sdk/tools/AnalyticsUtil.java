/*
 * Static analytics helpers that pass a caller-supplied Context to the U8Umeng singleton. The first
 * four methods forward event calls as given. Each named event helper builds a new HashMap of
 * string parameters and sends it through the map overload of onEvent under a fixed event id.
 */
package com.mirorex.sdk.tools;

import android.content.Context;

import com.u8.sdk.plugin.U8Umeng;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtil {

	public static void onEvent(Context context, String eventId) {
		U8Umeng.getInstance().onEvent(context, eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		U8Umeng.getInstance().onEvent(context, eventId, label);
	}

	public static void onEvent(Context context, String eventId,
			Map<String, String> args) {
		U8Umeng.getInstance().onEvent(context, eventId, args);
	}

	public static void onEventValue(Context context, String eventId,
			Map<String, String> args, int value) {
		U8Umeng.getInstance().onEventValue(context, eventId, args, value);
	}

	/**
	 * The map holds one entry, taskID, so the geTuiNotifyClicked event carries only the task id.
	 */
	public static void onGetuiClickedEvent(Context context, String taskId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("taskID", taskId);
		onEvent(context, "geTuiNotifyClicked", paramsMap);
	}

	public static void onAuthBeginEvent(Context context, String channelID) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("channelID", channelID);
		onEvent(context, "accountAuthBegin", paramsMap);
	}

	public static void onAuthEndEvent(Context context, String channelID) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("channelID", channelID);
		onEvent(context, "accountAuthEnd", paramsMap);
	}

	/**
	 * Sends channelID and errorCode together in one map under accountAuthFailed; HashMap accepts a
	 * null value, so either one is stored as given.
	 */
	public static void onAuthFailedEvent(Context context, String channelID,
			String errorCode) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("channelID", channelID);
		paramsMap.put("errorCode", errorCode);
		onEvent(context, "accountAuthFailed", paramsMap);
	}

	public static void setDebugMode(boolean openDebug) {
		U8Umeng.getInstance().setDebugMode(openDebug);
	}
}
