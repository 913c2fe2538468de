/*
 * Same forwarding pattern as U8Getui, but for an IGetuiR2 plugin loaded under its own factory id.
 * It keeps its own instance and state, so initializing one class does not set up the other. Calls
 * without a plugin are ignored and the getters return empty strings.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IGetuiR2;
import com.u8.sdk.IGetuiR2Listener;
import com.u8.sdk.PluginFactory;

public class U8GetuiR2 {

	private IGetuiR2 getuiPlugin;

	private static U8GetuiR2 instance;
	
	private U8GetuiR2() {}
	
	/**
	 * Get U8GetuiR2 instance
	 * @return U8GetuiR2 instance
	 */
	public static U8GetuiR2 getInstance() {
		if (instance == null) {
			instance = new U8GetuiR2();
		}
		return instance;
	}

	public void init() {
		getuiPlugin = (IGetuiR2) PluginFactory.getInstance().initPlugin(19);
	}
	
	public void bindAlias(String alias) {
		if(getuiPlugin != null) getuiPlugin.bindAlias(alias);
	}
	
	public void unBindAlias(String alias) {
		if(getuiPlugin != null) getuiPlugin.unBindAlias(alias);
	}
	
	public String getClientId() {
		if(getuiPlugin == null) return "";
		return getuiPlugin.getClientId();
	}
	
	public String getTaskId() {
		if(getuiPlugin == null) return "";
		return getuiPlugin.getTaskId();
	}
	
	public String getPayLoad() {
		if(getuiPlugin == null) return "";
		return getuiPlugin.getPayLoad();
	}

	public boolean isSupport(String methodName) {
		if(getuiPlugin == null) {
			return false;
		}
		return getuiPlugin.isSupportMethod(methodName);
	}
	
	/**
	 * Takes an IGetuiR2Listener; a listener set before init is dropped.
	 */
	public void setGetuiListener(IGetuiR2Listener listener) {
		if(getuiPlugin != null) {
			getuiPlugin.setGetuiListener(listener);
		}
	}
}
