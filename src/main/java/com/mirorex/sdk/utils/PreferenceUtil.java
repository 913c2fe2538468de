/*
 * Static helpers that read and write typed values in one private SharedPreferences file named
 * SYSTEM_SETTING. Each call fetches the preferences object again through getSharedPreferences, so
 * every helper works on the same store. Each put commits on its own edit.
 */
package com.mirorex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

	public static final String KEY_SHOW_LOCATION_TIP = "SHOW_LOCATION_TIP";

	public static final String KEY_COMMENT_TIME = "COMMENT_TIME";

	public static final String KEY_WX_REALTIMETRAFFICALERT = "WX_REALTIMETRAFFICALERT";

	public static final String KEY_WS_QUERYREALTIMETRAFFIC = "WS_QUERYREALTIMETRAFFIC";

	public static final String KEY_MC_SHARE_UID = "MC_SHARE_UID";

	public static final String KEY_MC_GETUSERDATA = "KEY_MC_GETUSERDATA";
	/**
	 * 通知版本清除标识
	 */
	public static final String KEY_NOTIFY_VERSION = "NOTIFY_VERSION";

	public static final String KEY_LINKME_SHARE_UID = "LINKME_SHARE_UID";

	/**
	 * 系统配置文件名称
	 */
	public static final String SYSTEM_SETTING_NAME = "SYSTEM_SETTING";

	public static final String SD_ERROR_DATA = "SD_ERROR_DATA";

	/**
	 * 重置通知版本标识
	 * 
	 * @param context
	 */
	public static void clearPreference(Context context) {
		// Stores an empty string rather than removing the key, so a later getString with a default
		// returns "" instead of that default.
		putString(context, KEY_NOTIFY_VERSION, "");
	}

	/**
	 * 获取布尔变量的值,默认false
	 * 
	 * @param context
	 * @param key
	 */
	public static boolean getBoolean(Context context, String key) {
		SharedPreferences settings = getSharedPreferences(context);
		return settings.getBoolean(key, false);
	}

	/**
	 * 获取布尔变量的值
	 * 
	 * @param context
	 * @param key
	 * @param defaltValue
	 */
	public static boolean getBoolean(Context context, String key, boolean defaltValue) {
		SharedPreferences settings = getSharedPreferences(context);
		return settings.getBoolean(key, defaltValue);
	}

	/**
	 * As with every getter here, reading a key that was stored with a different type throws
	 * ClassCastException, because SharedPreferences does not convert between types.
	 */
	public static float getFloat(Context context, String key, float defatult) {
		SharedPreferences settings = getSharedPreferences(context);
		return settings.getFloat(key, defatult);
	}

	public static int getInteger(Context context, String key, int defltvalue) {
		SharedPreferences settings = getSharedPreferences(context);
		return settings.getInt(key, defltvalue);
	}

	public static long getLong(Context context, String key, long defltvalue) {
		SharedPreferences settings = getSharedPreferences(context);
		return settings.getLong(key, defltvalue);
	}

	/**
	 * 获得到SharedPreferences对象
	 * 
	 * @param context
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(SYSTEM_SETTING_NAME,
				Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		SharedPreferences settings = getSharedPreferences(context);
		// A missing key also reads as "", so absence cannot be told apart from a stored empty
		// string.
		return settings.getString(key, "");
	}

	public static String getString(Context context, String key, String defaltValue) {
		SharedPreferences settings = getSharedPreferences(context);
		return settings.getString(key, defaltValue);
	}

	/**
	 * 设置布尔变量的值
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences settings = getSharedPreferences(context);
		// commit writes synchronously on the calling thread; its boolean success result is
		// ignored, as in the other put methods.
		settings.edit().putBoolean(key, value).commit();
	}

	public static void putFloat(Context context, String key, float value) {
		SharedPreferences settings = getSharedPreferences(context);
		settings.edit().putFloat(key, value).commit();
	}

	/**
	 * 设置int变量的值
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putInteger(Context context, String key, int value) {
		SharedPreferences settings = getSharedPreferences(context);
		settings.edit().putInt(key, value).commit();
	}

	public static void putLong(Context context, String key, long value) {
		SharedPreferences settings = getSharedPreferences(context);
		settings.edit().putLong(key, value).commit();
	}

	/**
	 * 设置String变量的值
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putString(Context context, String key, String value) {
		SharedPreferences settings = getSharedPreferences(context);
		settings.edit().putString(key, value).commit();
	}

}
