/*
 * Routes calls to one of two optional plugins: init loads the ICsSDK and simpleInit loads the
 * ISimpleCsSDK, each through PluginFactory. Every forwarding method tries csPlugin first and uses
 * csSimplePlugin only when csPlugin is null, so if both inits have run the simple plugin is never
 * reached. With neither loaded, calls do nothing and isSupport returns false.
 */
package com.u8.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.u8.sdk.CsParams;
import com.u8.sdk.ICsInitCallback;
import com.u8.sdk.ICsRecordCallback;
import com.u8.sdk.ICsSDK;
import com.u8.sdk.ISimpleCsSDK;
import com.u8.sdk.PluginFactory;

public class U8Cs {

	private ICsSDK csPlugin;
	private ISimpleCsSDK csSimplePlugin;
	private static U8Cs instance;
	
	private U8Cs() {}
	
	/**
	 * Get U8Cs instance
	 * @return U8Cs instance
	 */
	public static U8Cs getInstance() {
		if (instance == null) {
			instance = new U8Cs();
		}
		return instance;
	}

	/**
	 * Init U8Cs
	 */
	public void init() {
		Log.e("u8","csPlugin inint---");
		csPlugin = (ICsSDK)PluginFactory.getInstance().initPlugin(210);
	}
	
	public void simpleInit(){
		Log.e("u8", "csSimplePlugin inint---");
		csSimplePlugin = (ISimpleCsSDK)PluginFactory.getInstance().initPlugin(220);
	}


	/**
	 * 判断是否支持该方法
	 * @return 是否支持
	 */
	public boolean isSupport(String methodName) {
		// Returns false, and logs through isPluginInited, when neither plugin is loaded.
		if(!isPluginInited()) {
			return false;
		}
		if (csPlugin != null) {
			return csPlugin.isSupportMethod(methodName);
		}
		if (csSimplePlugin != null) {
			return csSimplePlugin.isSupportMethod(methodName);
		}
			return false;
	}

	
	private boolean isPluginInited() {
		if(csPlugin == null && csSimplePlugin == null) {
			Log.e("S6", "The share plugin is not inited or inited failed.");
			return false;
		}
		return true;
	}

	/**
	 * When no plugin is loaded this returns without invoking callback, so a caller waiting on it
	 * gets no answer.
	 */
	public void csInit(Activity activity,CsParams params,ICsInitCallback callback){
		if (csPlugin != null) {
			csPlugin.csInit(activity,params,callback);
			return;
		}
		if (csSimplePlugin != null){
			csSimplePlugin.csInit(activity,params,callback);
			return;
		}
	}
	public void csPlay(Activity activity,String lan ,boolean is3USDK){
		if (csPlugin != null) {
			csPlugin.csPlay(activity,lan,is3USDK);
			return;
		}
		if (csSimplePlugin != null){
			csSimplePlugin.csPlay(activity,lan,is3USDK);
			return;
		}
	}
	public void csRecord(Activity activity,CsParams params,ICsRecordCallback callback){
		if (csPlugin != null) {
			csPlugin.csRecord(activity,params,callback);
			return;
		}
		if (csSimplePlugin != null){
			csSimplePlugin.csRecord(activity,params,callback);
			return;
		}
	}

	/**
	 * Passes the activity id, result code and intent to whichever plugin the same csPlugin-first
	 * order picks.
	 */
	public void activityCallback(int acntivityId , int code ,Intent data){
		if (csPlugin != null) {
			csPlugin.activityCallback(acntivityId,code,data);
			return;
		}
		if (csSimplePlugin != null){
			csSimplePlugin.activityCallback(acntivityId,code,data);
			return;
		}
	}
}
