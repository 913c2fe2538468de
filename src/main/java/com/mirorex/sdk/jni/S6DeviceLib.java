/*
 * Static facade that the native side calls for device facts and device events. Most getters
 * delegate to MachineTester, Utils or NetWorkUtil, and the rest read Android system services
 * directly. Each start/stop pair sets a ConstUtil flag and registers or unregisters a receiver
 * owned by S6SDK on S6SDK.mActivity, so S6SDK's context, activity and receivers must exist before
 * these run. The motion-sensor and shake start calls only set flags (and S6SDK.interval); they
 * register no listener here.
 */
package com.mirorex.sdk.jni;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.OrientationEventListener;

import com.mirorex.sdk.S6SDK;
import com.mirorex.sdk.utils.ConstUtil;
import com.mirorex.sdk.utils.MachineTester;
import com.mirorex.sdk.utils.NetWorkUtil;
import com.mirorex.sdk.utils.Utils;
import com.mirorex.sdk.utils.VibratorUtil;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.plugin.U8Webview;

public class S6DeviceLib {
	private static Sensor mAccelerometerSensor;
	private static Sensor gyroscopeSensor;

	/**
	 * Each constructor call overwrites this with the newest instance; it stays null until an
	 * instance is built.
	 */
	public static S6DeviceLib mApi;

	private float timestamp;

	public S6DeviceLib() {
		mApi = this;
	}

	/**
	 * Forwards to the U8SDK listener only when one is set; with no listener the call does nothing
	 * and reports nothing. The next two methods follow the same pattern.
	 */
	public static void verifyIdCard() {
		if (U8SDK.getInstance().getNdSdkListener() != null) {
			U8SDK.getInstance().getNdSdkListener().verifyIdCard();
		}
	}

	public static void getBindPhoneNumber() {
		if (U8SDK.getInstance().getNdSdkListener() != null) {
			U8SDK.getInstance().getNdSdkListener().getBindPhoneNumber();
		}
	}

	public static void setBindPhoneNumber() {
		if (U8SDK.getInstance().getNdSdkListener() != null) {
			U8SDK.getInstance().getNdSdkListener().setBindPhoneNumber();
		}
	}

	public static boolean isFullMode() {
		return MachineTester.isFullMode();
	}

	public static boolean isFeatureSupport() {
		return MachineTester.isFeatureSupport();
	}

	/**
	 * Returns 0 unless the device reports notch support or full-screen mode; only then is the
	 * height measured by MachineTester returned.
	 */
	public static int getNotchHeight() {
		if (!S6DeviceLib.isFeatureSupport() && !S6DeviceLib.isFullMode()) {
			return 0;
		}
		return MachineTester.getNotchHeight();
	}

	public static void vibrate(int ms) {
		VibratorUtil.startVibrate(ms);
	}

	public static String getUUID() {
		return Utils.getUUID();
	}

	public static void openUserCenter() {
		U8User.getInstance().openVipCenter();
	}

	public static String getMachineName() {
		return MachineTester.getMachineName();
	}

	public static int getCpuCoreNum() {
		return MachineTester.getCpuCoreNum();
	}

	public static int getCpuFrequency() {
		return MachineTester.getCpuFrequency();
	}

	public static float getAvailMemorySize() {
		return Utils.getAvailMemory(S6SDK.mContext);
	}

	public static String getGpuTypeName() {
		return MachineTester.getGpuTypeName();
	}

	public static String systemVersion() {
		return Utils.getVersionRelease();
	}

	/**
	 * The final copies let the anonymous Runnable capture the arguments; the two fixed booleans
	 * passed to openPopU8Web are false, then true.
	 */
	public static void openPopNotice(String pageUrl, String pageParams, int jsonp,
			boolean configChanges, int screenOrientation, int showRefreshBar) {
		final String url = pageUrl;
		final String params = pageParams;
		final int jsonp1 = jsonp;
		final boolean configChanges1 = configChanges;
		final int screenOrientation1 = screenOrientation;
		final int showRefreshBar1 = showRefreshBar;

		// Called off the UI thread, this returns before the page opens; called on the UI thread,
		// the Runnable runs at once.
		S6SDK.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				U8Webview.getInstance().openPopU8Web(url, params, jsonp1, false,
						true, configChanges1, screenOrientation1, showRefreshBar1);
			}
		});
	}

	/**
	 * Unlike openPopNotice, this opens the page on the calling thread and then reports it to
	 * native code through S6JNILib.onWebViewOpen.
	 */
	public static void openWebView(String url, String params, boolean flag) {
		U8Webview.getInstance().openU8Web(url, params, flag, false);
		S6JNILib.onWebViewOpen();
	}

	public static boolean isOpenLocService() {

		return false;
	}

	public static void openNotificationSetting() {
		// This app's notification settings; the general settings screen where that is missing.
		Utils.openTongZhiSetting();
	}

	/**
	 * totalMem is in bytes, and >> 10 gives KiB: 2147483648 bytes becomes 2097152. The long to
	 * float conversion is exact only up to 2^24 KiB.
	 */
	public static float getMemorySize() {
		ActivityManager am = (ActivityManager) S6SDK.mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo mInfo = new MemoryInfo();
		am.getMemoryInfo(mInfo);
		Log.i("s6", "获取内存总大小:" + (mInfo.totalMem >> 10));
		return mInfo.totalMem >> 10;
	}

	public static String getLocalHostIp() {
		return NetWorkUtil.getHostIP();
	}

	public static String getLocalMacAddress() {
		return NetWorkUtil.getLocalMacAddress();
	}

	public static void getLocalIpAddress() {
		NetWorkUtil.GetNetIp();
	}

	public static int getRssi() {
		return NetWorkUtil.GetRssi();
	}

	public static void startLocation(Context context) {
	}

	public static void getLocationInfo(String param1, int param2, int param3, int param4,
			String param5) {
	}

	public static void getLocationByPoiId(String poiId, String url) {
	}
	
	/**
	 * Turns raw orientation degrees into mLandscape: 90 sets it to -1 and 270 sets it to 1. At 0
	 * and 180 mLandscape keeps its last value, so an upright device still reports the last
	 * landscape side.
	 */
	private static class AlbumOrientationEventListener extends
			OrientationEventListener {
		public AlbumOrientationEventListener(Context context) {
			super(context);
		}

		public AlbumOrientationEventListener(Context context,
				int rate) {
			super(context, rate);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (orientation == ORIENTATION_UNKNOWN) {
				return;
			}

			// snap to the nearest multiple of 90 degrees
			orientation = (orientation + 45) / 90 * 90;
			// Example: 350 becomes 395 / 90 * 90 = 360, and % 360 folds it to 0; 100 becomes 145 /
			// 90 * 90 = 90.
			orientation = orientation % 360;

			// State changes only when the snapped value changes, so jitter inside one 90-degree
			// band has no effect.
			if (orientation != mOrientation) {
				mOrientation = orientation;
				if (mOrientation == 90) {
					mLandscape = -1;
				} else if (mOrientation == 270) {
					mLandscape = 1;
				}
			}
		}
	}

	/**
	 * Starts at 1, the value given for 270 degrees, until the listener sees 90.
	 */
	public static int mLandscape = 1;
	private static int mOrientation;
	private static AlbumOrientationEventListener mAlbumOrientationEventListener;

	public static void startMonitorBattery() {
		ConstUtil.isStartBatteryListener = true;
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registerReceiver hands the last battery
		// state to the receiver straight away.
		S6SDK.mActivity.registerReceiver(S6SDK.mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));// android.intent.action.BATTERY_CHANGED
	}

	public static void stopMonitorBattery() {
		ConstUtil.isStartBatteryListener = false;
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// for example when stop is called twice or before start. That exception is caught and
		// logged, so the flag is still cleared. The volume and network stop methods do the same.
		try {
			S6SDK.mActivity.unregisterReceiver(S6SDK.mBatInfoReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	public static void startMonitorVolume() {
		ConstUtil.isstartMonitorVolume = true;
		Log.e("s6", "startMonitorVolume=======");
		// VOLUME_CHANGED_ACTION is not a public SDK constant, so the filter matches it by its
		// literal string.
		S6SDK.mActivity.registerReceiver(S6SDK.mVolumeReceiver, new IntentFilter(
				"android.media.VOLUME_CHANGED_ACTION"));
	}

	public static int getDeviceVolume() {
		AudioManager mAudioManager;
		int current;
		int max;
		mAudioManager = (AudioManager) S6SDK.mActivity
				.getSystemService(Context.AUDIO_SERVICE);
		current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Scales the music-stream volume to a 0-100 percentage with integer division: a level of 7
		// out of 15 gives 700 / 15 = 46.
		current = current * 100 / max; 

		return current;
	}

	public static void stopMonitorVolume() {
		ConstUtil.isstartMonitorVolume = false;
		try {
			S6SDK.mActivity.unregisterReceiver(S6SDK.mVolumeReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	public static void startMotionSensor(int interval) {
		Log.e("s6", "startMotionSensor---------------");
		ConstUtil.startSensoring = true;
		Log.d("Sensorinterval", interval + "");
		// Stores the interval on S6SDK exactly as given; no unit conversion happens here.
		S6SDK.interval = interval;
	}

	public static void stopMotionSensor() {
		ConstUtil.startSensoring = false;

		if (mAlbumOrientationEventListener != null) {
			mAlbumOrientationEventListener.disable();
		}
	}

	public static void startShake() {
		Log.e("s6", "startShake---------------");
		ConstUtil.startShakeing = true;
	}

	public static void stopShake() {
		ConstUtil.startShakeing = false;
	}

	public static void startNetStateListener() {
		ConstUtil.isStartNetStateListener = true;

		// One receiver gets Wi-Fi on/off changes, signal-strength changes and connection-state
		// changes.
		final IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

		S6SDK.mActivity.registerReceiver(S6SDK.wifiIntentReceiver, filter);
	}

	public static void stopNetStateListener() {
		ConstUtil.isStartNetStateListener = false;
		try {
			S6SDK.mActivity.unregisterReceiver(S6SDK.wifiIntentReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Factor that converts nanoseconds to seconds, 1e-9.
	 */
	private static final float NS2S = 1.0F / 1000000000.0F;
	
}
