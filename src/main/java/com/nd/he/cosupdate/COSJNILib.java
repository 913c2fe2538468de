/*
 * Declares the update engine's static native entry points: set-up and tear-down, app-update
 * checks, updates and version queries, polling of the success, error and install-notice flags,
 * reading version and user-defined description strings, and 7z unpacking of a byte buffer. The
 * class keeps no state and loads no library itself.
 */
package com.nd.he.cosupdate;

public class COSJNILib {

	public static native void updateInterfaceInit(int channelid, int initType, String strVer, String resVer, String strUpdateUrl, String strApkPath, String strUpdatePath, String strWorkDir, boolean isPreRelease, boolean isSkipUpdate, String strMd5, int region);
	public static native void updateInterfaceUninit();
	public static native void updateInterfaceCheckAppUpdate();
	public static native void updateInterfaceUpdate();
	public static native void updateInterfaceGetVersion();
	public static native boolean getUpdateSuccess();
	public static native boolean getUpdateError();
	public static native boolean getUpdateNoticeInstall();
	public static native String getAppVersionDescription();
	public static native String getResVersionDescription();
	public static native String getAppUserDefinedInfo();
	public static native String getResUserDefinedInfo();
	public static native byte[] uz7zip(byte[] contents, int len);
}
