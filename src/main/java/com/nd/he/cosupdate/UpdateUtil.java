/*
 * Holds process-wide paths that COSUpdate fills in, plus a logger that sends one message to three
 * sinks.
 */
package com.nd.he.cosupdate;

import android.util.Log;

import com.mirorex.sdk.tools.Loggers;

public class UpdateUtil {

	public static String mStrWorkDir = "";
	public static String mStrSDCardDir = "";
	public static String mStrCacheDir = "";
	public static String mStrApkPath = "";
	public static String mStrUpdatePath = "";

	/**
	 * Each message goes to logcat as info under S6, to the Loggers file prefixed LogFromC, and to
	 * logcat under LogFromC at a level picked by type: 1 verbose up to 5 error, so 4 gives a
	 * warning; any other value logs verbose.
	 */
	public static void logout(int type, String strDes) {
		String strTag = "LogFromC";
		Log.i("S6", strDes);
		Loggers.writeLog(strTag + ": " + strDes);
		switch (type) {
		case 1:
			Log.v(strTag, strDes);
			break;
		case 2:
			Log.d(strTag, strDes);
			break;
		case 3:
			Log.i(strTag, strDes);
			break;
		case 4:
			Log.w(strTag, strDes);
			break;
		case 5:
			Log.e(strTag, strDes);
			break;
		default:
			Log.v(strTag, strDes);
			break;
		}
	}

}
