package com.mirorex.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.mirorex.sdk.jni.S6DeviceLib;
import com.mirorex.sdk.jni.S6JNILib;
import com.mirorex.sdk.tools.Loggers;
import com.mirorex.sdk.update.S6UpdateEvent;
import com.mirorex.sdk.update.gcloud.COSKitThread;
import com.mirorex.sdk.update.gcloud.GCloudHelper;
import com.mirorex.sdk.utils.ConstUtil;
import com.mirorex.sdk.utils.NetWorkUtil;
import com.mirorex.sdk.utils.VersionConst;
import com.u8.sdk.IDCloudListener;
import com.u8.sdk.IDownloadHelperComplete;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8DCloud;
import com.u8.sdk.plugin.U8Obb;
import com.u8.sdk.plugin.U8Permission;

import java.io.File;
import java.util.Locale;

/**
 * The S6 layer between the game host (COSActivity), the U8 plug-ins and the native game: it sets
 * the work dirs, runs the update thread and its handler, hands the update plug-in its listener,
 * forwards the activity lifecycle to U8SDK and owns the device receivers the game listens to.
 */
public class S6SDK {

	private static final String TAG = "S6";

	public static Activity mActivity;
	public static Context mContext;
	/** True until the first login of this run (LoginFunc). */
	public static boolean isFirstStart = true;
	/** The sensor interval the game asked for (S6DeviceLib.startMotionSensor). */
	public static int interval;

	/** Battery level (0..1) to the game while S6DeviceLib's battery listener runs. */
	public static BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!ConstUtil.isStartBatteryListener) {
				return;
			}
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			S6JNILib.onBattaryLevelChanged(scale > 0 ? (float) level / scale : 0f);
		}
	};

	/** Music volume (0..100) to the game while S6DeviceLib's volume listener runs. */
	public static BroadcastReceiver mVolumeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConstUtil.isstartMonitorVolume) {
				S6JNILib.onChangeVolumeListener(S6DeviceLib.getDeviceVolume());
			}
		}
	};

	/** Network state (NetWorkUtil.NET_*) to the game while S6DeviceLib's net listener runs. */
	public static BroadcastReceiver wifiIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConstUtil.isStartNetStateListener) {
				S6JNILib.onChangeNetState(NetWorkUtil.getCurrentNetState());
			}
		}
	};

	private static S6SDK instance;
	private static Handler handler;

	public COSKitThread mCOSKitThread;

	private S6UpdateUIInterface mUpdateUI;
	private S6UpdateInterface mUpdateInterface;
	private S6CommonInterface mCommonInterface;
	private UnityS6SDKForCallbackListener mUnityCallback = new UnityS6SDKForCallbackListener() {
		@Override
		public void sendCallback(String gameObject, String functionName, String jsonString) {
			// This host is no Unity game: the callback is only logged.
			Loggers.writeLog("sendCallback " + gameObject + "." + functionName + " " + jsonString);
		}
	};
	private boolean mLoadSoSuc;
	private DCloudListener mDCloudListener;

	public static synchronized S6SDK getInstance() {
		if (instance == null) {
			instance = new S6SDK();
		}
		return instance;
	}

	/**
	 * The handler on the main looper for the update thread's messages (getmUpdateCallback) and
	 * for the game's requests (90004 take a photo, 90006 store page, 90012 exit).
	 */
	public static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new S6Handler();
		}
		return handler;
	}

	public Handler getmUpdateCallback() {
		return getHandler();
	}

	public S6UpdateUIInterface getUpdateUI() {
		return mUpdateUI;
	}

	public void setUpdateUI(S6UpdateUIInterface updateUI) {
		mUpdateUI = updateUI;
	}

	public S6UpdateInterface getUpdateInterface() {
		return mUpdateInterface;
	}

	public void setUpdateInterface(S6UpdateInterface updateInterface) {
		mUpdateInterface = updateInterface;
	}

	public UnityS6SDKForCallbackListener getUnityCallback() {
		return mUnityCallback;
	}

	/**
	 * Called from the GL thread once the engine is initialised: the plug-in library the game
	 * drives every frame (S6JNILib.updatePlugin) is loaded then.
	 */
	public void setLoadSoSuc(boolean loadSoSuc) {
		if (loadSoSuc && !mLoadSoSuc) {
			try {
				S6JNILib.loadNativeLib();
			} catch (Throwable e) {
				Loggers.writeLog("S6JNILib.loadNativeLib failed: " + e);
			}
		}
		mLoadSoSuc = loadSoSuc;
	}

	/**
	 * Sets the work and cache dirs, starts U8SDK and the update thread, gives the update plug-in
	 * its listener, asks the start permissions through the permission plug-in (its params name
	 * them) and starts the update.
	 */
	public void init(Activity activity, S6CommonInterface commonInterface, int asyncDownload, String[] permissions) {
		mActivity = activity;
		mContext = activity.getApplicationContext();
		mCommonInterface = commonInterface;
		File workDir = activity.getExternalFilesDir(null);
		if (workDir == null) {
			workDir = activity.getFilesDir();
		}
		ConstUtil.mStrWorkDir = workDir.getAbsolutePath();
		ConstUtil.mStrCacheDir = activity.getCacheDir().getAbsolutePath();
		Loggers.writeLog("S6SDK init, work dir " + ConstUtil.mStrWorkDir);

		U8SDK.getInstance().init(activity);
		ConstUtil.CHANNEL_TYPE = U8SDK.getInstance().getChannelType();

		mCOSKitThread = new COSKitThread(getUpdateInterface(), activity);
		mCOSKitThread.setDaemon(true);
		mCOSKitThread.start();
		mDCloudListener = new DCloudListener();
		U8DCloud.getInstance().setDCloudListener(mDCloudListener);
		if (ConstUtil.IS_OBB) {
			// The OBB check of startUpdate needs the download service and its listener first.
			U8Obb.getInstance().initDownloadService(new ObbListener());
		}

		U8Permission.getInstance().checkStartPermissions();
		S6UpdateApi.getInstance().startUpdate(asyncDownload);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		U8SDK.getInstance().onNewIntent(intent);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		U8SDK.getInstance().onConfigurationChanged(newConfig);
	}

	public void onPause() {
		U8SDK.getInstance().onPause();
	}

	public void onRestart() {
		U8SDK.getInstance().onRestart();
	}

	public void onResume() {
		U8SDK.getInstance().onResume();
	}

	public void onStart() {
		U8SDK.getInstance().onStart();
	}

	public void onStop() {
		U8SDK.getInstance().onStop();
	}

	public void onDestroy() {
		U8SDK.getInstance().onDestroy();
	}

	/** The COS update (plug-in 221) asks again, or the dolphin update info is fetched. */
	private void checkGCloudUpdate() {
		if (U8DCloud.getInstance().isPluginSupport()) {
			mDCloudListener.loadSoStarted = false;
			U8DCloud.getInstance().checkSelfUpdate(ConstUtil.mStrWorkDir, ConstUtil.NEED_UPDATE);
		} else {
			mCOSKitThread.queueEvent(new S6UpdateEvent(S6UpdateEvent.DO_DOLPHIN_CHECK_VERSION));
		}
	}

	private void jumpToStore() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.getPackageName()));
		}
		try {
			mActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The camera writes the photo to fileName (shared through S6FileProvider); code comes back with the result. */
	private void takeClipPhoto(int code, String fileName) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			Uri uri = S6FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", new File(fileName));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mActivity.startActivityForResult(intent, code);
		} catch (Exception e) {
			if (mCommonInterface != null) {
				mCommonInterface.onCaptureFail(e.toString());
			}
		}
	}

	private void handleMessage(Message msg) {
		Log.d(TAG, "S6 handler msg.what " + msg.what);
		switch (msg.what) {
			case S6UpdateEvent.UI_SHOW_ROOT_VIEW_AND_LOADING_VIEW:
				mUpdateUI.showLoadingView();
				break;
			case S6UpdateEvent.UI_SHOW_NO_NETWORK_HINT_DIALOG:
				mUpdateUI.showNoNetworkDialog();
				break;
			case S6UpdateEvent.UI_SHOW_LLLOADING_VIEW:
				mUpdateUI.showRedownLoadSoUI();
				break;
			case S6UpdateEvent.VERIFY_FILE_INTEGRITY_FAIL:
				mUpdateUI.doAfterVerifyFileFail();
				break;
			case S6UpdateEvent.VERIFY_FILE_INTEGRITY_SUCC:
				mUpdateUI.buildGLView();
				break;
			case S6UpdateEvent.DO_LOAD_SO_FILE_IN_MAIN:
				// Without an update check, async download first extracts the bundled resources
				// (which ends in DO_AYNCDOWNLOAD_END); else the game is loaded at once.
				if (ConstUtil.ASYNC_DOWNLOAD > 0) {
					mCOSKitThread.queueEvent(new S6UpdateEvent(S6UpdateEvent.DOWLOAD_ASSETS_RES_FILES));
				} else {
					GCloudHelper.LoadSoFile();
				}
				break;
			case S6UpdateEvent.DO_CHECK_GCLOUD_UPDATE:
				checkGCloudUpdate();
				break;
			case S6UpdateEvent.DO_DOLPHIN_VERSION_CALLBACK:
				// The dolphin update itself runs in the native update library; the Java side
				// goes on with the game.
				Loggers.writeLog("update info: " + ConstUtil.mUpdateHttpResponse);
				GCloudHelper.LoadSoFile();
				break;
			case S6UpdateEvent.DO_AYNCDOWNLOAD_END:
				if (ConstUtil.ASYNC_DOWNLOAD > 0) {
					mUpdateInterface.doAyncDownloadInit();
				} else {
					GCloudHelper.LoadSoFile();
				}
				break;
			case 90004:
				takeClipPhoto(msg.arg1, (String) msg.obj);
				break;
			case 90006:
				jumpToStore();
				break;
			case 90012:
				if (mCommonInterface != null) {
					mCommonInterface.exitCommonUI(msg.arg1);
				}
				break;
			default:
				break;
		}
	}

	private static class S6Handler extends Handler {
		S6Handler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			getInstance().handleMessage(msg);
		}
	}

	/**
	 * What the update plug-in (UDCloud, through DolphinCallback and COSUpdateThread) reports, turned
	 * into the update UI and the game load. The plug-in passes the stage's total before the
	 * done amount, and may report LoadSoFile more than once.
	 */
	private class DCloudListener implements IDCloudListener {

		private boolean loadSoStarted;
		private long lastTime;
		private double lastDone;

		/**
		 * Reads the versions of the resources now in the work dir and gives them to both copies
		 * of VersionConst (this layer's, which the game reads, and the update plug-in's).
		 */
		private void syncVersions() {
			VersionConst.version_name = com.u8.sdk.dcloud.VersionConst.version_name;
			VersionConst.resource_name = com.u8.sdk.dcloud.VersionConst.resource_name;
			VersionConst.readSourceVersion(mContext);
			com.u8.sdk.dcloud.VersionConst.version_name = VersionConst.version_name;
			com.u8.sdk.dcloud.VersionConst.resource_name = VersionConst.resource_name;
		}

		@Override
		public void LoadSoFile() {
			synchronized (this) {
				if (loadSoStarted) {
					return;
				}
				loadSoStarted = true;
			}
			syncVersions();
			runOnMain(new Runnable() {
				@Override
				public void run() {
					GCloudHelper.LoadSoFile();
				}
			});
		}

		@Override
		public void onNeedUpdateDialog(String size, String netType) {
			mUpdateUI.showUpdateDialog(size, netType);
		}

		@Override
		public void onForceUpdateDialog(double size) {
			mUpdateUI.showForceUpdateDialog(null, formatSize(size),
					com.u8.sdk.dcloud.utils.NetWorkUtil.getUpdateNetworkType(mContext));
		}

		@Override
		public void onUpdateError(int stage, int errorCode) {
			Loggers.writeLog("onUpdateError stage " + stage + " code " + errorCode);
			GCloudHelper.handleCopyFileError(errorCode);
		}

		@Override
		public void onUpdateProgress(int stage, String version, double total, double done) {
			int percent = total > 0 ? (int) (done * 100 / total) : 0;
			long now = System.currentTimeMillis();
			int speed = 0;
			if (lastTime > 0 && now > lastTime && done >= lastDone) {
				speed = (int) ((done - lastDone) / 1024 * 1000 / (now - lastTime));
			}
			lastTime = now;
			lastDone = done;
			String maxSize = stage == 10 ? String.valueOf((long) total) : formatSize(total);
			mUpdateUI.onProgress(stage, version, maxSize, percent, speed);
		}

		@Override
		public void onUpdateFirstExtractSuccess() {
			Loggers.writeLog("onUpdateFirstExtractSuccess");
			mUpdateUI.checkUpdate(0, 0);
		}

		@Override
		public void onUpdateSuccess() {
			Loggers.writeLog("onUpdateSuccess");
			syncVersions();
		}

		@Override
		public void onUpdateNoticeInstallApk(final String apkPath) {
			runOnMain(new Runnable() {
				@Override
				public void run() {
					GCloudHelper.installApk(apkPath);
				}
			});
		}
	}

	/**
	 * What the OBB plug-in (1003) reports: the extraction's loading sign, then the game load once
	 * the resources are in place. A failed download or check is only logged: the plug-in goes on
	 * waiting for the file, and a failed extraction is tried again at the next start.
	 */
	private class ObbListener implements IDownloadHelperComplete {

		@Override
		public void onComplete(boolean isSuccess) {
			Loggers.writeLog("OBB complete " + isSuccess);
			if (isSuccess) {
				runOnMain(new Runnable() {
					@Override
					public void run() {
						GCloudHelper.LoadSoFile();
					}
				});
			}
		}

		@Override
		public void onShowLoadingDialog() {
			mUpdateUI.onOBBShowLoading();
		}

		@Override
		public void onCloseLoadingDialog() {
			mUpdateUI.onOBBCloseLoading();
		}
	}

	private static void runOnMain(Runnable runnable) {
		getHandler().post(runnable);
	}

	/** 0 gives "0"; below 1 MB "xxxKB", else "x.xM". */
	static String formatSize(double bytes) {
		if (bytes <= 0) {
			return "0";
		}
		if (bytes < 1024 * 1024) {
			return String.format(Locale.getDefault(), "%.0fKB", bytes / 1024);
		}
		return String.format(Locale.getDefault(), "%.1fM", bytes / 1024 / 1024);
	}
}
