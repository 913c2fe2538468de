/*
 * Singleton front end to the native update engine. init runs first: it stores the activity,
 * application context and event receiver, resolves the APK path and opens a timestamped log file.
 * checkUpdate then derives the working and config paths into UpdateUtil's static fields and passes
 * them, with the caller's settings, to the native init. The remaining methods are one-line relays
 * to COSJNILib.
 */
package com.nd.he.cosupdate;

import android.app.Activity;
import android.content.Context;

import com.mirorex.sdk.tools.Loggers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class COSUpdate {

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance to other
	 * threads.
	 */
	private static volatile COSUpdate instance = null;
	public static Context mContext = null;
	public static Activity mActivity = null;

	static {
		// Loading both libraries when this class initialises lets COSJNILib's natives bind before
		// any method here calls them.
		System.loadLibrary("dcloud");
		System.loadLibrary("dolphin");
	}

	public static COSUpdate getInstance() {
		if (instance == null) {
			synchronized (COSUpdate.class) {
				if (instance == null) {
					instance = new COSUpdate();
				}
			}
		}
		return instance;
	}

	private COSUpdate() {

	}

	/**
	 * Init
	 * 
	 * @param activity
	 *            插件对应Activity
	 * @param callback
	 *            更新信息回调接口（实现该接口）
	 */
	public void init(Activity activity, IUpdateCallback callback) {
		mActivity = activity;
		UpdateCallback.mUpdateInterface = callback;
		mContext = activity.getApplicationContext();

		// getExternalFilesDir returns null when shared storage is unavailable, and the app's
		// internal files directory then holds the log folder.
		File rootFile = activity.getExternalFilesDir(null);
		String strWorkDir = "";
		if (null == rootFile) {
			// 私有目录
			strWorkDir = activity.getFilesDir().getPath();
		}else{
			strWorkDir = rootFile.getPath();
		}
		
		// 自己的apk的目录
		UpdateUtil.mStrApkPath = activity.getApplicationInfo().sourceDir;

		long timesamp = System.currentTimeMillis();
		// Each init call opens its own log file, named to the second with the pattern
		// year_month_day_hhmmss.
		final String str_time = new SimpleDateFormat("yyyy_MM_dd_HHmmss", Locale.getDefault()).format(new Date(timesamp));
		Loggers.initLog(strWorkDir + File.separator + "log", "cos_update_" + str_time + ".log");

	}

	/**
	 * 检查更新
	 * 
	 * @param strWorkDir
	 *            : 工作目录，其下创建 dcloudcfg 目录。
	 * @param strUpdateUrl
	 *            : 更新检查路径。
	 * @param isPreRelease
	 *            : 是否预发布版本。
	 */
	public void checkUpdate(int channelid, int initType, String strVer, String resVer, String strWorkDir, String strUpdateUrl, boolean isPreRelease, boolean isSkipUpdate, String strMd5, int region) {
		// mStrApkPath is read below as init set it; without a prior init the native side receives
		// an empty string.
		UpdateUtil.mStrWorkDir = strWorkDir;
		// this dir is for cfg file config
		UpdateUtil.mStrUpdatePath = strWorkDir + File.separator + "dcloudcfg";

		// make cfg dir , 当此路径不存在时创建
		File createFile = new File(UpdateUtil.mStrUpdatePath);
		// mkdir creates only the last level, so strWorkDir itself must already exist for dcloudcfg
		// to be made.
		if (!createFile.exists()) {
			createFile.mkdir();
		}

		COSJNILib.updateInterfaceInit(channelid, initType, strVer, resVer, strUpdateUrl, UpdateUtil.mStrApkPath, UpdateUtil.mStrUpdatePath, UpdateUtil.mStrWorkDir, isPreRelease, isSkipUpdate, strMd5, region);

	}

	public void unInit() {
		COSJNILib.updateInterfaceUninit();
	}

	/**
	 * 启动APP检查更新。
	 */
	public void checkAppUpdate() {
		COSJNILib.updateInterfaceCheckAppUpdate();
	}

	public void update() {
		COSJNILib.updateInterfaceUpdate();
	}

	public void getVersion() {
		COSJNILib.updateInterfaceGetVersion();
	}

	// 更新是否成功
	public boolean getUpdateSuccess() {
		return COSJNILib.getUpdateSuccess();
	}

	// 更新是否出错
	public boolean getUpdateError() {
		return COSJNILib.getUpdateError();
	}

	// 是否通知安装
	public boolean getUpdateNoticeInstall() {
		return COSJNILib.getUpdateNoticeInstall();
	}

	public byte[] uz7zip(byte[] contents, int len) {
		return COSJNILib.uz7zip(contents, len);
	}
}
