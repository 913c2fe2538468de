/*
 * Declares the static native entry points of the engine library. Through them the Java side drives
 * engine setup and teardown, frame updates, pause and resume, touch, controller and text-input
 * events, voice pause and resume, and the native updater. Any call throws UnsatisfiedLinkError if
 * the matching native library is not loaded. For that reason UpdateHandler wraps its dummy call in
 * catches.
 */
package com.nd.heslg;

import android.content.Context;

public class GL2JNILib 
{

	/**
	 * @param width the current view width
	 * @param height the current view height
	 */
	public static native boolean init(int width, int height, String wordDir, String inputDir, String outdir, int port, boolean ssl, String cert);
	public static native void    reset(int width, int height);
	public static native void    destroy();
	public static native void    update();
	public static native boolean isEngineInit();
	public static native void    onVideoCompletion();
	public static native void    handleMemoryWarning();
	public static native void    onAddbackAndHomeKeyListener(int menu);
	public static native void    sync();
	public static native void    nativeSetAssetManager(Context ctx);

	/**
	 * UpdateHandler calls this in BUILD_GL_VIEW. It passes the work directory, a dump path built
	 * from the package name and version, and a tag made of machine, version and OS release. The
	 * last flag is true only when the dummy tool type is selected.
	 */
	public static native void dummy(String spath, String dmpath, String type, String unique, boolean bCharToInt);
	
	/**
	 * Button and axis events name a controller by both its name string and numeric id, the same
	 * pair that the connect and disconnect calls pass.
	 */
	public static native void    nativeControllerButtonEvent(String joyname, int joyid, int button, boolean booleanPressed, float value, boolean isAnalog);
	public static native void    nativeControllerAxisEvent(String joyname, int joyid, int axis, float fValueX, float fValueY, boolean isAnalog);
	public static native void    nativeControllerConnected(String joyname, int joyid);
	public static native void    nativeControllerDisconnected(String joyname, int joyid);
	public static native void    setIME(String compositionText, int  cursorPos);
	
	public static native void    onFrameAvailable(int surfaceItem);
	public static native void    handleOnPause();
	public static native void    handleOnResume();
	public static native void    handleActionDown(int id, float x, float y);
	public static native void    handleActionMove(int id, float x, float y);
	public static native void    handleActionUp(int id, float x, float y);
	
	public static native int     VoiceResume();
	public static native int     VoicePause();
	
	public static native void    s3updaterInterfaceInit(int nprinttoscreen, int ncheckandinstall, String cpsdomain, String cachedirectory, String pkg, String cpsversion, String svrversion, String storagedirectory, String tkt, boolean byes, boolean bverify, String packname);
	public static native void    s3updaterInterfaceCheckAppUpdate();
	public static native void    s3updaterInterfaceUpdate();
	public static native void    s3updaterInterfaceUninit();
	public static native boolean getS3updaterSuccess();
	
	/**
	 * 校验核心文件完整性
	 * @return 完整:true
	 */
	public static native boolean verifyFileIntegrity();
}
