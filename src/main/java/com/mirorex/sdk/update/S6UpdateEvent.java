/*
 * Defines the integer codes that the update flow uses both as queued event types and as
 * Message.what values posted to the main handler, plus an event object that carries one code with
 * an optional Bundle and a priority field.
 */
package com.mirorex.sdk.update;

import android.os.Bundle;

public class S6UpdateEvent implements Comparable<S6UpdateEvent> {
	/**
	 * Codes in the 30000 range name update jobs and their results; the 90000 range is used for UI
	 * requests.
	 */
	public static final int LOAD_LIBRARY = 30000;
	public static final int LIBRARY_LOADED = 30001;
    public static final int DO_MAIN_INIT_JOB = 30002;
	public static final int DO_INIT_GCLOUD_UPDATE_JOB = 30003;
	public static final int DO_LOAD_SO_FILE = 30004;
	public static final int VERIFY_FILE_INTEGRITY_FAIL = 30005;
	public static final int VERIFY_FILE_INTEGRITY_SUCC = 30006;
	public static final int DO_REDOWNLOAD_SOURCE = 30007;
	public static final int DO_CHECK_GCLOUD_UPDATE = 30008;
	public static final int DO_DOLPHIN_CHECK_VERSION = 30011;
	public static final int DO_DOLPHIN_VERSION_CALLBACK = 30012;
	public static final int DO_LOAD_SO_FILE_IN_MAIN = 30013;
	public static final int CHECK_AND_DELETE_RESFILE = 30014;
	public static final int CHECK_AND_LOAD_SO_FILE = 30015;
	public static final int DO_LOAD_SO_FILE_SUCC = 30016;
	public static final int DO_DOLPHIN_INTERFACE_UPDATE = 30021;
	public static final int DOWLOAD_ASSETS_RES_FILES = 30022;
	public static final int DO_AYNCDOWNLOAD_END = 30020;
	
	public final static int BATTERY_CHERK_START = 100001;
	public final static int BATTERY_CHERK_END = 100002;

	public static final int UI_SHOW_ROOT_VIEW = 90001;
	public static final int UI_SHOW_ROOT_VIEW_AND_LOADING_VIEW = 90002;
	public static final int UI_SHOW_NO_NETWORK_HINT_DIALOG = 90003;
	public static final int UI_SHOW_LLLOADING_VIEW = 90007;
	public static final int UI_SHOW_IMM_OPEN = 90008;
	public static final int UI_SHOW_IMM = 90009;
	public static final int UI_SHOW_IMM_CLOSE = 90010;
	public static final int UI_SHOW_IMM_REFRESH = 90011;

	public static final int UI_SHOW_PW_IMM_OPEN = 90015;
	
	public static final int UI_SHOW_AYNCLIST = 90014;

	public final int mType;
	/**
	 * Optional payload; it stays null when the one-argument constructor is used.
	 */
	public Bundle mBundle;
	/**
	 * Both constructors set this to 0, and compareTo never reads it.
	 */
	public int mPriority;  

	public S6UpdateEvent(int type) {
		mType = type;
		mPriority = 0;
	}

	public S6UpdateEvent(int type, Bundle bundle) 
	{
		mType = type;
		mPriority = 0;
		mBundle = bundle;
	}

	/**
	 * Every pair of events compares equal, so ordering by priority has no effect and a FIFO queue
	 * keeps insertion order.
	 */
	@Override
	public int compareTo(S6UpdateEvent another) 
	{
		return 0;
	}
}
