/*
 * Singleton that holds the web view plugin (PluginFactory id 21) and passes page-opening and
 * listener calls to it. init() must run first. Until it has stored a non-null plugin, isSupport()
 * reports false and the other methods do nothing. Only isSupport() hands the capability check to
 * the plugin itself.
 */
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.IWebview;
import com.u8.sdk.IWebviewListener;
import com.u8.sdk.PluginFactory;

public class U8Webview {
	private static U8Webview instance;
	
	private IWebview webPlugin;
	
	
	private U8Webview() {
		
	}
	
	public static U8Webview getInstance() {
		if(instance == null) {
			instance = new U8Webview();
		}
		return instance;
	}
	
	public void init() {
		webPlugin = (IWebview) PluginFactory.getInstance().initPlugin(21);
		
	}
	
	//webview检查方法
	public boolean isSupport(String methodName){
		if(webPlugin == null) 
			return false;
		return webPlugin.isSupportMethod(methodName);
	}
	
	public void setWebviewListener(IWebviewListener webListener) {
		if(webPlugin != null) {
			// A listener set before init() is dropped, not queued, so it has to be set again after
			// init().
			webPlugin.setWebviewListener(webListener);
		}
	}
	
	public void openU8Web(String strURL, String btnText,boolean isBtnShow,boolean isLandScape) {
		if(webPlugin != null) {
			Log.d("s6", "openU8Web" + strURL);
			webPlugin.openU8Web(strURL, btnText, isBtnShow,isLandScape);
		}
	}

	public void openPopU8Web(String strURL,String btnText,int wdithPercent,boolean isBtnShow,boolean bgEnable,boolean cancelEnable,int location,int style){
		if(webPlugin != null) {
			Log.d("s6", "openU8Web" + strURL);
			// location and style are not sizes: the plug-in's last two arguments are screen
			// percentages, so 0, 0 asks for its fixed pop-up size.
			webPlugin.openPopU8Web(strURL, btnText, wdithPercent,isBtnShow,bgEnable,cancelEnable,0,0);
		}
	}
}
