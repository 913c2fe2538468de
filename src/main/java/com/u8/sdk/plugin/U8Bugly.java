/*
 * Forwards exception reports and the UUID query to an optional IBugly plugin that init loads
 * through PluginFactory. Before a successful init, each call logs an error and then returns false
 * or an empty UUID, or drops the report.
 */
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.IBugly;
import com.u8.sdk.PluginFactory;

public class U8Bugly {

	private IBugly buglyPlugin;

	private static U8Bugly instance;
	
	private U8Bugly() {}
	
	/**
	 * Get U8Bugly instance
	 * @return U8Bugly instance
	 */
	public static U8Bugly getInstance() {
		if (instance == null) {
			instance = new U8Bugly();
		}
		return instance;
	}

	/**
	 * Init U8Bugly
	 */
	public void init() {
		buglyPlugin = (IBugly)PluginFactory.getInstance().initPlugin(22);
	}
	
	/**
	 * 判断是否存在此插件
	 * @param methodName
	 * @return
	 */
	public boolean isSupport(String methodName) {
		// Goes through isPluginInited, so a missing plugin also writes an error log.
		if(!isPluginInited()) {

			return false;
		}
		return buglyPlugin.isSupportMethod(methodName);
	}

	private boolean isPluginInited() {
		if(buglyPlugin == null) {
			Log.e("S6", "The bugly plugin is not inited or inited failed.");
			return false;
		}
		return true;
	}

	/**
	 * Without a plugin the exception is only logged locally and never forwarded, and quit has no
	 * effect.
	 */
	public void postException(int type, String error, String msg,
							  String detail, boolean quit) {
		if(buglyPlugin == null) {
			Log.e("bugly", "BuglyInit=null");
			return;
		}
		buglyPlugin.postException(type, error, msg, detail, quit);
	}

	public String getBuglyUUID() {
		String uuid = "";
		if(buglyPlugin == null) {
			Log.e("bugly", "getBuglyUUID=null");
			return uuid;
		}
		uuid = buglyPlugin.getBuglyUUID();
		return uuid;
	}

}
