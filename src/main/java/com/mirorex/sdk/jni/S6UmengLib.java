/*
 * Static entry points that forward analytics events, player level, payment, role, account and
 * level-progress calls to the U8Umeng singleton, logging some of them under tag "s6". Calls that
 * take no Context use S6SDK.mActivity, so that field must be set before they run. The instance
 * methods at the end take the Context and values from the caller and forward them unchanged.
 */
package com.mirorex.sdk.jni;

import android.content.Context;
import android.util.Log;

import com.mirorex.sdk.S6SDK;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8Umeng;

import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class S6UmengLib {

	/**
	 * The event id is not checked here; a null or empty id is passed on as given.
	 */
	public static void onEvent(String eventId) {
		Log.d("s6", "eventId=" + eventId);
		U8Umeng.getInstance().onEvent(S6SDK.mActivity, eventId);
	}

	public static void onEventByLabel(String eventId, String label) {
		Log.d("s6", "eventId=" + eventId + "--label=" + label);
		U8Umeng.getInstance().onEvent(S6SDK.mActivity, eventId, label);
	}

	/**
	 * The channel comes from U8SDK's getTDChannelID, not from U8Umeng.
	 */
	public static String getUmChannel() {
		return U8SDK.getInstance().getTDChannelID();
	}

	public static void setDebugMode(boolean debugMode) {
		U8Umeng.getInstance().setDebugMode(debugMode);
	}

	public static void setAppVersion(String str) {
	}

	public static void setPlayerLevel(int level) {
		Log.d("s6", "setPlayerLevel=" + level);
		U8Umeng.getInstance().setPlayerLevel(level);
	}

	/**
	 * cash and source pass through as doubles, with no rounding or range checks in this class.
	 */
	public static void pay(double cash, double source, String item,
			String item_name) {
		U8Umeng.getInstance().pay(cash, source, item, item_name);
	}

	public static void createRole(Map<String, String> roleData) {
		U8Umeng.getInstance().createRole(roleData);
	}

	public static void login(String userID) {
		U8Umeng.getInstance().login(userID);
	}

	public static void logOut() {
		U8Umeng.getInstance().logOut();
	}

	public static void regist(String userID) {
		U8Umeng.getInstance().regist(userID);
	}

	public static void setLogEnabled(boolean value) {
		U8Umeng.getInstance().setLogEnabled(value);
	}

	public static void setEncryptEnabled(boolean value) {
		U8Umeng.getInstance().setEncryptEnabled(value);
	}

	/**
	 * Each of the three level calls logs its level and forwards the string unchanged.
	 */
	public static void startLevel(String level) {
		Log.d("s6", "startLevel=" + level);
		U8Umeng.getInstance().startLevel(level);
	}

	public static void finishLevel(String level) {
		Log.d("s6", "finishLevel=" + level);
		U8Umeng.getInstance().finishLevel(level);
	}

	public static void failLevel(String level) {
		Log.d("s6", "failLevel=" + level);
		U8Umeng.getInstance().failLevel(level);
	}

	/**
	 * Unlike the static calls above, these use the caller's Context instead of S6SDK.mActivity and
	 * can only be reached through an S6UmengLib instance.
	 */
	public void onEvent(Context context, String eventID,
			Map<String, String> kv) {
		U8Umeng.getInstance().onEvent(context, eventID, kv);
	}

	public void onEventValue(Context context, String eventID,
			Map<String, String> kv, int du) {
		U8Umeng.getInstance().onEventValue(context, eventID, kv, du);
	}

	public void onSocialEvent(int len, int am, String url) {
		U8Umeng.getInstance().onSocialEvent(len, am, url);
	}

	public void setOpenGLContext(GL10 gl) {
		U8Umeng.getInstance().setOpenGLContext(gl);
	}

	public void submitPayment(Map<String, String> ov) {
		U8Umeng.getInstance().submitPayment(ov);
	}
}
