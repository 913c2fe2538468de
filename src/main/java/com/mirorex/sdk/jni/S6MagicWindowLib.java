/*
 * Reads and clears two string values stored in preferences under fixed keys, using S6SDK.mActivity
 * as the context, and logs each value it reads. Deleting writes an empty string, and reads default
 * to "", so a read after a delete returns "", the same as a read when nothing was ever stored.
 */
package com.mirorex.sdk.jni;

import android.util.Log;

import com.mirorex.sdk.S6SDK;
import com.mirorex.sdk.utils.PreferenceUtil;

public class S6MagicWindowLib {
	
	public static void deleteUid() {
		PreferenceUtil.putString(S6SDK.mActivity, "MC_SHARE_UID","");
		Log.i("s6", "S6MagicWindowApi " + "deleteUid");
	}
	
	public static String getUid() {
		String result;
		result = PreferenceUtil.getString(S6SDK.mActivity, "MC_SHARE_UID","");
		Log.i("s6", "S6MagicWindowApi " + "uid = " + result);
		return result;
	}
	
	public static void deleteUserData() {
		PreferenceUtil.putString(S6SDK.mActivity, "KEY_MC_GETUSERDATA","");
		Log.i("s6", "S6MagicWindowApi " + "deleteUserData");
	}
	
	public static String getUserData() {
		String result;
		result = PreferenceUtil.getString(S6SDK.mActivity, "KEY_MC_GETUSERDATA","");
		Log.i("s6", "S6MagicWindowApi " + "userData = " + result);
		return result;
	}
	
}
