/*
 * Singleton front for an optional IAppFlyer plugin that init obtains from PluginFactory. Until
 * init runs, or if the factory returns null, every call is skipped and the getters return false or
 * an empty string, so callers need no null checks.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IAppFlyer;
import com.u8.sdk.PluginFactory;

public class U8AppFlyer {

	private IAppFlyer userPlugin;

	private static U8AppFlyer instance;
	
	private U8AppFlyer() {}
	
	/**
	 * Get sdk instance
	 * @return U8AppFlyer instance
	 */
	public static U8AppFlyer getInstance() {
		if (instance == null) {
			instance = new U8AppFlyer();
		}
		return instance;
	}

	public void init() {
		// Calling init again replaces the plugin with whatever the factory returns, including
		// null.
		userPlugin = (IAppFlyer)PluginFactory.getInstance().initPlugin(230);
	}
	
	public boolean isSupport(String methodName) {
		if(userPlugin == null) {
			return false;
		}
		return userPlugin.isSupportMethod(methodName);
	}

	public void setUserId(String userID) {
		if (userPlugin != null) {
			userPlugin.setUserId(userID);
		}
	}
	
	public void trackEvent(String eventName, String eventValue) {
		if (userPlugin != null) {
			userPlugin.trackEvent(eventName, eventValue);
		}
	}

	public void trackPayEvent(String chargeAmount, double moneyAmount, double price, String afCurrency, String currencyAlias) {
		if (userPlugin != null) {
			userPlugin.trackPayEvent(chargeAmount,moneyAmount,afCurrency,currencyAlias);
		}
	}

	public void trackLoginEvent() {
		if (userPlugin != null) {
			userPlugin.trackLoginEvent();
		}
	}

	public String getAppflyerId(){
		if(userPlugin == null){
			return  "";
		}
		return userPlugin.getAppflyerId();
	}
}
