package com.mirorex.sdk.utils;

/**
 * Process-wide settings of the S6 layer: the work and cache dirs S6SDK.init sets, the update and
 * async download switches, the listener flags S6DeviceLib sets, and the last payment.
 */
public class ConstUtil {

	public static String mStrWorkDir = "";
	public static String mStrCacheDir = "";

	/** "armeabi-v7a", or "arm64-v8a" when the 64-bit resources are present. */
	public static String SUPPORT_ABIS = "armeabi-v7a";

	public static boolean NEED_UPDATE = true;
	public static boolean IS_OBB = false;
	public static boolean CHECK_AND_DELETE_RESFILE = false;
	public static boolean bIsShowUpdateText = false;
	public static int ASYNC_DOWNLOAD = 0;

	/** The body of the last update info request, or null. */
	public static String mUpdateHttpResponse = null;

	public static final int GCLOUD_CHANNAL_ID = 9560;
	public static final String GCLOUD_UPDATE_URL = "download.1.1088528180.gcloudcs.com";
	public static final String GCLOUD_UPDATE_PREURL = "pre-download.2.1088528180.gcloudcs.com";

	public static final int TOOL_DUMMY = 0;
	public static final int TOOL_CRASHEYE = 1;
	public static final int TOOL_BUGLY = 2;
	public static int BUG_TOOL_TYPE = TOOL_DUMMY;

	public static int CHANNEL_TYPE = 0;
	public static int MSDK_TYPE = 0;

	public static boolean isStartBatteryListener = false;
	public static boolean isStartNetStateListener = false;
	public static boolean isstartMonitorVolume = false;
	public static boolean startSensoring = false;
	public static boolean startShakeing = false;

	public static int PAY_MONEY = 0;
	public static int PAY_COIN = 0;
	public static String PAY_ORDERID = "";
	public static String PAY_ORDERDESC = "";
}
