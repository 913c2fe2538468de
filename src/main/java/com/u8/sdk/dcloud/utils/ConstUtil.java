/*
 * Holds process-wide settings as static fields that other classes read and write: update flags,
 * fixed identifiers and host names. mStrWorkDir is the base directory that DCloudUtils.CreateFile
 * builds its paths on.
 */
package com.u8.sdk.dcloud.utils;

public class ConstUtil {

	public static String mStrWorkDir = "";
	public static boolean NEED_UPDATE = true;
	
	public static final int UPDATE_INIT_TYPE_ONLYPROGRAM = 1;
	public static final int UPDATE_INIT_TYPE_ONLYSOURCE = 2;
	public static int mUpdateType = UPDATE_INIT_TYPE_ONLYPROGRAM;
	
	public static boolean mNeedUpdating = false;
	public static boolean mForcedUpdating = false;
	/***
	 * 此处更改成自己的游戏id
	 */
	public static final int DLOUD_GAME_ID = 0; 	//游戏id
	public static final int GLOUD_CHANNAL_ID = 9560; //渠道id
	public static final String GLOUD_UPDATE_URL = "download.1.1088528180.gcloudcs.com"; 		//腾讯gcloud更新使用的CDN地址，此处不可更改
	public static final String GLOUD_UPDATE_PREURL = "pre-download.2.1088528180.gcloudcs.com"; 		//腾讯gcloud更新使用的CDN地址(预下载)，此处不可更改
	public static String mVersionNumber = "";
	
}
