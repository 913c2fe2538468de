/*
 * Static relay from update events to the single IUpdateCallback that COSUpdate.init registers.
 * Each method checks for a receiver and silently drops the event when none is set, so events
 * raised before init are lost.
 */
package com.nd.he.cosupdate;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

public class UpdateCallback{

	public static IUpdateCallback mUpdateInterface = null;

	public static void onUpdateVersionInfo(int updateType, boolean needupdate,
			boolean forceupdate, String version, double updatesize,
			String summary, String usoptions) {
		if (mUpdateInterface != null) {
			mUpdateInterface.onUpdateVersionInfo(updateType, needupdate,
					forceupdate, version, updatesize, summary, usoptions);
		}
	}

	public static void onUpdateProgress(int updateType, double totalSize, double downloadSize) {
		if (mUpdateInterface != null) {
			mUpdateInterface.onUpdateProgress(updateType, totalSize, downloadSize);
		}

	}

	public static void onUpdateError(int updateType, int err) {
		if (mUpdateInterface != null) {
			mUpdateInterface.onUpdateError(updateType, err);
		}
	}

	public static void onUpdateSuccess() {
		if(mUpdateInterface != null)
		{
			mUpdateInterface.onUpdateSuccess();
		}
	}
	
	public static void onUpdateNoticeInstallApk(String apkurl) {
		if(mUpdateInterface != null)
		{
			mUpdateInterface.onUpdateNoticeInstallApk(apkurl);
		}
	}
	
	public static void onUpdateFirstExtractSuccess() {
		if(mUpdateInterface != null)
		{
			mUpdateInterface.onUpdateFirstExtractSuccess();
		}
	}
	
	public static void onCustomEvent(String str, String params) {
		if(mUpdateInterface != null)
		{
			mUpdateInterface.onCustomEvent(str, params);
		}
	}
	
	/**
	 * Despite its name, this reports free bytes on the external storage volume, not RAM, and logs
	 * the count under the S6 tag. The long is widened to float, which keeps only 24 bits of
	 * precision, so sizes above 16,777,216 bytes come back rounded.
	 */
	public static float getAvailMemorySize(){  
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		Log.i("S6",String.valueOf(sf.getAvailableBytes()));
        return sf.getAvailableBytes();
		
    } 
	
}
