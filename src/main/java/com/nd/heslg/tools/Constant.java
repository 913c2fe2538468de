/*
 * Holds shared constants and mutable settings: handler message codes, download and update URLs,
 * feature flags and a keyboard type enum. AsyncDownload reads ASYNC_DOWNLOAD to pick its mode,
 * prefixes every fetch with ASYN_DOWNLOAD_URL and sends UI_SHOW_ROOT_VIEW_AND_LOADING_VIEW to the
 * UI handler.
 */
package com.nd.heslg.tools;

public class Constant {
    public static final String LB_PACKAGE_NAME = "com.nd.heslg";
	public static final String PROGRESS_INTENT = "com.excelliance.open.action.downloadcomponent.progress";
    public static final int BUILD_GL_VIEW = 0X01;
    public static final int BEGIN_LOADSO_FILE = 0X02;
    public static final int CHECK_UPDATE = 0X03;
	public static final int ON_ERROR = 0X04;
	public static final int COPY_FILE_START = 0X05;
	public static final int DO_AFTER_VERIFY_FILE_FAIL = 0X06;
	public static final int ON_PROGRESS = 0X07;
	public static final int SHOW_FORCE_UPDATE_DIALOG = 0X08;
	public static final int SHOW_NO_NETWORK_DIALOG = 0X09;
	public static final int SHOW_REDOWNLOAD_SO_UI = 0X0A;
	public static final int SHOW_UPDATE_DIALOG= 0X0B;
	public static final int UI_SHOW_ROOT_VIEW_AND_LOADING_VIEW = 0X0C;
	
	/**
	 * 0x64 is 100, the same what value AsyncDownload.init sends as a literal.
	 */
	public static final int SENT_JNI_RENDER_FINISHED = 0X64;

    public static final int UI_ON_EXIT_GAME = 90016;

    public static final int ON_EXITGAME = 0X0D;

    public static final int onOBBCloseLoading = 0X0E;
    public static final int onOBBShowLoading = 0X0F;

	public static String UPDATE_URL = "http://203.0.113.10:8080/heroesevolved";

	/**
	 * Not final: AsyncDownload.init may append a slash, and getHttpStream appends file names
	 * directly after it.
	 */
	public static String ASYN_DOWNLOAD_URL = "http://203.0.113.20/slg_auto/develop/";
	public static final String ASYNC_DIR = "";
	
	
	public static String S3_UPDATE_URL = "http://203.0.113.30:8888";

	public static boolean mAllowMultiTouch = true;

	public static boolean mBShowNavigationBar = true;
	
	/**
	 * 1 makes AsyncDownload.init load apk.dat; any other value runs the version sync.
	 */
	public static int ASYNC_DOWNLOAD = 0;

	public static String CDN_URL_JSON = "";
	
	public static String mVersionNumber = "";
	
	public static enum KEYBOARD_TYPE{
	    NONE,
	    OK,
	    CANEL,
	    TOUCH
	}
}
