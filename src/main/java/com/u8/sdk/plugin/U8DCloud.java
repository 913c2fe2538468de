/*
 * Singleton front for an optional IU8DCloud plugin, forwarding download, update-check, unpacking
 * and shutdown calls. init loads the plugin from PluginFactory and logs even when none is
 * returned. Each call is skipped when the plugin is null, and the getters fall back to 0 or null.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IDCloudListener;
import com.u8.sdk.IU8DCloud;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.log.Log;

public class U8DCloud {
	private IU8DCloud dcloudPlugin;

	private static U8DCloud instance;
	
	private U8DCloud() {}
	
	/**
	 * Get U8DCloud instance
	 * @return U8DCloud instance
	 */
	public static U8DCloud getInstance() {
		if (instance == null) {
			instance = new U8DCloud();
		}
		return instance;

	}

	/**
	 * Init U8DCloud
	 */
	public void init() {
		dcloudPlugin = (IU8DCloud) PluginFactory.getInstance().initPlugin(221);
		
		Log.i("S6", "U8DCloud init!");
	}
	
	/**
	 * Unlike isSupport, which answers true for any name, this tells callers whether init actually
	 * obtained a plugin.
	 */
	public boolean isPluginSupport() {
		if(dcloudPlugin != null) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 判断是否支持该方法，始终返回true
	 * @param methodName
	 * @return
	 */
	public boolean isSupport(String methodName) {
		return true;
	}

	/**
	 * 设置gcloud监听
	 */
	public void setDCloudListener(IDCloudListener listener) {
		// A listener set before init is not kept; set it again after init.
		if(dcloudPlugin == null) return;
		dcloudPlugin.setDCloudListener(listener);
	}
	
	/**
	 * 开始下载资源
	 */
	public void startDownloadRes() {
		if(dcloudPlugin == null) return;
		dcloudPlugin.startDownloadRes();
	}
	
	/**
	 * 更新自身接口
	 * @param updateUrl app更新地址
	 * @param isForce 是否强制更新
	 */
	public void checkSelfUpdate(String updateUrl, boolean isForce) {
		if(dcloudPlugin == null) return;
		dcloudPlugin.checkSelfUpdate(updateUrl, isForce);
	}
	
	/**
	 * 获取更新类型
	 */
	public int getUpdateType() {
		if(dcloudPlugin == null) return 0;
		return dcloudPlugin.getUpdateType();
	}
	
	/**
	 * 获取资源解压zip缓存数据
	 */
	public byte[] uz7zip(byte[] actionResult, int dataLen) {
		// Returns null without a plugin, so callers must check before using the bytes.
		if(dcloudPlugin == null) return null;
		return dcloudPlugin.uz7zip(actionResult, dataLen);
	}

	/**
	 * 取消资源下载
	 */
	public void cancelDownloadRes(){
		if (dcloudPlugin == null){
			return;
		}
		dcloudPlugin.cancelDownloadRes();
	}

	/**
	 * 反初始化
	 */
	public void unInit(){
		if (dcloudPlugin == null){
			return;
		}
		dcloudPlugin.unInit();
	}

		
}
