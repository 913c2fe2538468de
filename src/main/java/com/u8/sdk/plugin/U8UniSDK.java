/*
 * Singleton forwarding wrapper for the regular channel plugin, which init() fetches from
 * PluginFactory under id 1005. Each public method passes its arguments straight to that plugin.
 * While the plugin is null, which is before init() or when the factory returns nothing, each
 * method does nothing.
 */
package com.u8.sdk.plugin;

import android.app.Activity;
import android.util.Log;

import com.u8.sdk.IU8UniSDK;
import com.u8.sdk.PayParams;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.UserExtraData;

public class U8UniSDK {
	private static U8UniSDK instance;
	private IU8UniSDK uniSDK;
	
	
	private U8UniSDK() {
		
	}
	
	public static U8UniSDK getInstance() {
		if(instance == null) {
			instance = new U8UniSDK();
		}
		return instance;
	}
	
	public void init() {
		Log.d("s6","U8UniSDK-0-------------init");
		// Calling init() again replaces the stored plugin with whatever the factory returns at
		// that time.
		uniSDK = (IU8UniSDK) PluginFactory.getInstance().initPlugin(1005);
	}
	//渠道检查方法
	public boolean isSupport(String methodName){
		// Returns true for every method name, whether or not the plugin was loaded.
		return true;
	}
	
	public void initSDK() {
		if(uniSDK != null) {
			uniSDK.init();
		}
	}
	
	public void login() {
		if(uniSDK != null) {
			uniSDK.login();
		}
	}
	
	public void logout() {
		if(uniSDK != null) {
			uniSDK.logout();
		}
	}

	public void pay(PayParams data) {
		if(uniSDK != null) {
			uniSDK.pay(data);
		}
	}
	
	public void submitExtraData(UserExtraData data) {
		if(uniSDK != null) {
			uniSDK.submitExtraData(data);
		}
	}
	
	public void getUserProfile(){
		if(uniSDK != null) {
			uniSDK.getUserProfile();
		}
	}
	
	public void exit() {
		if(uniSDK != null) {
			uniSDK.exit();
		}
	}

	public void share(Activity activity, int shareType, String title, String content, String imgPath, String url, String extHint)
	{
		if(uniSDK != null) {
			uniSDK.share(activity,shareType,title,content,imgPath,url,extHint);
		}
	}
}
