/*
 * Singleton front for an optional IGetui plugin loaded by init through PluginFactory. Alias
 * binding, listener setup and the id getters are forwarded only when the plugin exists. Otherwise
 * calls are ignored and getters return an empty string.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IGetui;
import com.u8.sdk.IGetuiListener;
import com.u8.sdk.PluginFactory;

public class U8Getui {

	private IGetui getuiPlugin;

	private static U8Getui instance;
	
	private U8Getui() {}
	
	/**
	 * Get U8Getui instance
	 * @return U8Getui instance
	 */
	public static U8Getui getInstance() {
		if (instance == null) {
			instance = new U8Getui();
		}
		return instance;
	}

	public void init() {
		getuiPlugin = (IGetui) PluginFactory.getInstance().initPlugin(18);
	}
	
	public void bindAlias(String alias) {
		if(getuiPlugin != null) getuiPlugin.bindAlias(alias);
	}
	
	public void unBindAlias(String alias) {
		if(getuiPlugin != null) getuiPlugin.unBindAlias(alias);
	}
	
	public String getClientId() {
		// An empty string also stands for no plugin loaded.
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
	 * A listener set before init is not kept, so register it after init.
	 */
	public void setGetuiListener(IGetuiListener listener) {
		if(getuiPlugin != null) {
			getuiPlugin.setGetuiListener(listener);
		}
	}
}
