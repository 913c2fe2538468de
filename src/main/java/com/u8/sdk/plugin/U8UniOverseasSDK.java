/*
 * Lazily created singleton that wraps the overseas channel plugin. init() asks PluginFactory for
 * plugin 1006 and stores it, and every later call is passed to that plugin unchanged. Until init()
 * has run, or if the factory returns null, each forwarding method does nothing, so init() must
 * come before initSDK(), login() or pay().
 */
package com.u8.sdk.plugin;

import android.app.Activity;

import com.u8.sdk.IU8UniOverseasSDK;
import com.u8.sdk.PayParams;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.UserExtraData;

//海外渠道sdk
public class U8UniOverseasSDK {
	private static U8UniOverseasSDK instance;
	private IU8UniOverseasSDK uniSDK;
	
	
	private U8UniOverseasSDK() {
		
	}
	
	public static U8UniOverseasSDK getInstance() {
		if(instance == null) {
			instance = new U8UniOverseasSDK();
		}
		return instance;
	}
	
	public void init() {
		// The cast throws ClassCastException if the object for 1006 does not implement
		// IU8UniOverseasSDK; a null result is stored and turns off all forwarding.
		uniSDK = (IU8UniOverseasSDK) PluginFactory.getInstance().initPlugin(1006);
	}
	//海外渠道检查方法
	public boolean isSupport(String methodName){
		// Answers true for any name, even before init(), so it does not show whether the plugin
		// loaded.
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
	
	//海外渠道支付方法
	public void getPayPrice(String channelIdList) {
		if(uniSDK != null) {
			uniSDK.getPayPrice(channelIdList);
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
	
	public void share(Activity activity, int channel, String title, String description, String filepath, String imagePath, String extraInfo){
		if(uniSDK != null) {
			uniSDK.share(activity, channel, title, description, filepath, imagePath, extraInfo);
		}
	}
}
