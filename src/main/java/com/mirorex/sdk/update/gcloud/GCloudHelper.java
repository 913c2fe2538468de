/*
 * Static helpers for the update flow. They start native library loading by queuing work on the
 * SDK's mCOSKitThread, load one library by index, map copy error codes to UI error categories,
 * open the system installer for a downloaded APK and pick the native ABI. LoadSoFile calls
 * resetSupportAbis before queuing CHECK_AND_LOAD_SO_FILE, so ConstUtil.SUPPORT_ABIS is set before
 * any library is loaded.
 */
package com.mirorex.sdk.update.gcloud;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.mirorex.sdk.S6FileProvider;
import com.mirorex.sdk.S6SDK;
import com.mirorex.sdk.tools.Loggers;
import com.mirorex.sdk.update.S6UpdateEvent;
import com.mirorex.sdk.utils.ConstUtil;
import com.mirorex.sdk.utils.IIPSMobileErrorCodeCheck;
import com.mirorex.sdk.utils.Utils;
import com.u8.sdk.plugin.U8DCloud;

import java.io.File;
import java.io.IOException;

public class GCloudHelper {
	public static boolean mIsSourceUpdate = false;
	
	public static int mPackageSize;
	public static String mPackageVersion;

	public static void LoadSoFile() {
		Utils.trackEvent("loadSoBegin", null);
		Utils.postEvent("loadSoBegin");
		// The delete job is queued ahead of the load job on the same queue, so on a one-at-a-time
		// FIFO worker the resource files are checked before libraries are loaded.
		if(ConstUtil.CHECK_AND_DELETE_RESFILE && ConstUtil.NEED_UPDATE && ConstUtil.ASYNC_DOWNLOAD == 0){
			S6UpdateEvent DO_CHECK_AND_DELETE_RESFILE = new S6UpdateEvent(S6UpdateEvent.CHECK_AND_DELETE_RESFILE);
			S6SDK.getInstance().mCOSKitThread.queueEvent(DO_CHECK_AND_DELETE_RESFILE);
		}
		U8DCloud.getInstance().unInit();
		// Nothing more is queued unless the update UI returns true here.
		if (S6SDK.getInstance().getUpdateUI().beginLoadSoFile()) {
			resetSupportAbis();
			S6UpdateEvent DO_LOAD_SO_FILE = new S6UpdateEvent(S6UpdateEvent.CHECK_AND_LOAD_SO_FILE);
			S6SDK.getInstance().mCOSKitThread.queueEvent(DO_LOAD_SO_FILE);
		}
	}

	/**
	 * Only an UnsatisfiedLinkError makes the result false. A missing directory or file returns
	 * true without loading anything, and an index outside getSoFiles throws.
	 */
	public static boolean doRealLoadSoFile(int index) {
		boolean loadSucc = true;
		String soPath = S6SDK.getInstance().getUpdateInterface().getSoFiles()[index];
		File soFilePath = S6SDK.mActivity.getDir("libs", S6SDK.mActivity.MODE_PRIVATE);
		if (soFilePath.exists()) {
			File existSoFile = new File(soFilePath, soPath);
			if (existSoFile.exists()) {
				try {
					System.load(existSoFile.getAbsolutePath());
				} catch (UnsatisfiedLinkError e) {
					Loggers.writeLog("doRealLoadSoFile error: " + soPath + ", msg: " + e.toString());
					Log.e(">>>loadAppFile load error:", "so load failed:"+e.toString());
					loadSucc = false;
				}
			}
		}
		return loadSucc;
	}

	/**
	 * Ordinals 1 to 5 go to the UI as category 1 or 2 for the listed types, or 0 for any other
	 * type in that range, so this depends on the enum's declaration order. Any other ordinal falls
	 * back to loading libraries when a source file exists, and otherwise reports category 3.
	 */
	public static void handleCopyFileError(int errorCode) {
		Log.i("s6", "handleCopyFileError: " + errorCode);
		int errType = 0;
		IIPSMobileErrorCodeCheck.error_type type = IIPSMobileErrorCodeCheck.CheckIIPSErrorCode(errorCode);
		if (type.ordinal() >= 1 && type.ordinal() <= 5) {
			if (type.equals(IIPSMobileErrorCodeCheck.error_type.error_type_device_hasno_space)
					|| type.equals(IIPSMobileErrorCodeCheck.error_type.error_type_other_system_error)) {
				errType = 1;
			} else if (type.equals(IIPSMobileErrorCodeCheck.error_type.error_type_network)
					|| type.equals(IIPSMobileErrorCodeCheck.error_type.error_type_net_timeout)
					|| type.equals(IIPSMobileErrorCodeCheck.error_type.error_type_other_error)) {
				errType = 2;
			}
			S6SDK.getInstance().getUpdateUI().onError(errorCode, errType);
		} else {
			File sourceFile = S6SDK.getInstance().getUpdateInterface().getSourceFile();
			if (sourceFile.exists()) {
				LoadSoFile();
			} else {
				S6SDK.getInstance().getUpdateUI().onError(errorCode, 3);
			}
		}
	}

	/**
	 * @param apkFilePath 安装包路径
	 */
	public static void installApk(String apkFilePath){
		try {
			// Makes the file world-readable for the installer; exec does not wait for the process,
			// and an IOException is only printed.
			String command = "chmod 644 " + apkFilePath;
			Runtime runtime = Runtime.getRuntime();  
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Utils.trackEvent("checkApkEnd", null);
		Utils.trackEvent("updateApkSuccess", null);
		Utils.postEvent("checkApkEnd");
		Utils.postEvent("updateApkSuccess");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = S6FileProvider.getUriForFile(S6SDK.mActivity, S6SDK.mActivity.getPackageName() + ".provider", new File(apkFilePath));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + apkFilePath), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
       
		S6SDK.mActivity.startActivity(intent);
	}

	/**
	 * Without res/png_res_64/libcos.bytes in the work directory, the ABI is forced to armeabi-v7a.
	 * Otherwise the first device ABI equal to arm64-v8a or armeabi-v7a wins: {arm64-v8a,
	 * armeabi-v7a} gives arm64-v8a and {armeabi-v7a, armeabi} gives armeabi-v7a. With no match,
	 * SUPPORT_ABIS keeps its previous value.
	 */
	private static void resetSupportAbis() {
		String libPath = ConstUtil.mStrWorkDir + File.separator + "res/png_res_64/libcos.bytes";
		File libFile = new File(libPath);
		if (!libFile.exists()) {
			ConstUtil.SUPPORT_ABIS = "armeabi-v7a";
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				String userABI = "armeabi-v7a";
				String[] ABIS = Build.SUPPORTED_ABIS;
				if (ABIS != null) {
					for (String ABI : ABIS) {
						Log.i("S6", "SUPPORTED_ABIS =============> " + ABI);
						Loggers.writeLog("SUPPORTED_ABIS =============> " + ABI);
						if (ABI.equalsIgnoreCase("arm64-v8a")) {
							userABI = ABI;
							ConstUtil.SUPPORT_ABIS = userABI;
							break;
						} else if (ABI.equalsIgnoreCase(userABI)) {
							ConstUtil.SUPPORT_ABIS = userABI;
							break;
						}
					}
				}
			} else {
				// Before API 21, the legacy fields CPU_ABI and CPU_ABI2 take the place of the list
				// and are checked the same way.
				try {
					String userABI = "armeabi-v7a";
					String[] ABIS = { Build.CPU_ABI, Build.CPU_ABI2 };
					if (ABIS != null) {
						for (String ABI : ABIS) {
							Log.i("S6", "SUPPORTED_ABIS =============> " + ABI);
							Loggers.writeLog("SUPPORTED_ABIS =============> " + ABI);
							if (ABI.equalsIgnoreCase("arm64-v8a")) {
								userABI = ABI;
								ConstUtil.SUPPORT_ABIS = userABI;
								break;
							} else if (ABI.equalsIgnoreCase(userABI)) {
								ConstUtil.SUPPORT_ABIS = userABI;
								break;
							}
						}
					}
				} catch (Exception e) {
					Utils.trackEvent("loadSoFileFailed", null);
					Utils.postEvent("loadSoFileFailed");
					e.printStackTrace();
				}
			}
		}
	}
}
