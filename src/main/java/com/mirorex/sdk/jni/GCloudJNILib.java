/*
 * Java-side bindings to native code: a loader for four shared libraries, plus native entry points
 * that start and stop a service, run version and update checks, read version descriptions and
 * status flags, and unpack a byte buffer. loadNativeLib must run before any native method here is
 * called, or that call throws UnsatisfiedLinkError.
 */
package com.mirorex.sdk.jni;

public class GCloudJNILib {
	
	public static boolean ALLOW_GCLOUD_UPDATE = false;
	
	public static void loadNativeLib() {
		// The libraries load one after another. If one is missing, System.loadLibrary throws
		// UnsatisfiedLinkError and the libraries after it are not loaded.
		System.loadLibrary("abase");
		System.loadLibrary("TDataMaster");
		System.loadLibrary("gcloud");
		System.loadLibrary("s6dolphin");
	}
	
	public static native byte[] uz7zip(byte[] src, int size);
	
	public static native int initGCloud(String appId, String appKey);
	public static native void uninitGCloud();
	
	public static native void dolphinInterfaceInit(int areaCode, int isStable, 
												   String gameRootPath, String gameVersion, String packageName,
												   String androidId, String openId, String appVersion, String s6Version,
												   boolean showUI, boolean isReserve, String language);
	public static native void dolphinInterfaceCheckAppUpdate();
	public static native void dolphinInterfaceUpdate();
	public static native void dolphinInterfaceGetVersion();
	public static native void dolphinInterfaceUninit();
	public static native boolean verifyFileIntegrity();
	
	public static native void onVersionUpdate(int code);
	
	public static native String getAppVersionDescription();
	public static native String getAppUserDefinedInfo();
	public static native String getResVersionDescription();
	public static native String getResUserDefinedInfo();
	
	public static native boolean getDolphinSuccess();
	public static native boolean getDolphinError();
	public static native boolean getDolphinNoticeInstall();
}
