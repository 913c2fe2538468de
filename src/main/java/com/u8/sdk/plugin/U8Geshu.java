/*
 * Singleton front for an optional IGeshu event-reporting plugin that init obtains from
 * PluginFactory. It exposes the plugin's reporting settings as getter and setter pairs, plus its
 * event calls. Every method checks the plugin first: getters return false or 0, and setters and
 * event calls are dropped when it is null. Nothing is buffered, so settings applied before init
 * are lost and must be set again afterward.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IGeshu;
import com.u8.sdk.PluginFactory;

import java.util.Properties;

public class U8Geshu {

	/**
	 * Strategy names passed as strings to setUploadStrategyType; getUploadStrategyType returns an
	 * int, and this class does no mapping between the two forms.
	 */
	public static final String GESHU_STRATEGY_REAL_TIME = "GESHU_STRATEGY_REAL_TIME";
	public static final String GESHU_STRATEGY_PERIOD = "GESHU_STRATEGY_PERIOD";
	public static final String GESHU_STRATEGY_LAUNCH_ONLY = "GESHU_STRATEGY_LAUNCH_ONLY";
	public static final String GESHU_STRATEGY_BATCH = "GESHU_STRATEGY_BATCH";
	public static final String GESHU_STRATEGY_WIFI_ONLY = "GESHU_STRATEGY_WIFI_ONLY";
	
	private IGeshu geshuPlugin;

	private static U8Geshu instance;
	
	private U8Geshu() {}
	
	/**
	 * Get sdk instance
	 * @return U8Geshu instance
	 */
	public static U8Geshu getInstance() {
		if (instance == null) {
			instance = new U8Geshu();
		}
		return instance;
	}
	
	/**
	 * Get U8Geshu EnableSmartReporting
	 */
	public boolean getEnableSmartReporting() {
		// A false here can mean either that the setting is off or that no plugin is loaded.
		if(geshuPlugin == null) {
			return false;
		}
		return geshuPlugin.getEnableSmartReporting();
	}
	
	/**
	 * Get U8Geshu MaxBatchReportCount
	 */
	public int getMaxBatchReportCount() {
		// 0 is returned both for an unloaded plugin and for a real zero count, so callers cannot
		// tell them apart.
		if(geshuPlugin == null) {
			return 0;
		}
		return geshuPlugin.getMaxBatchReportCount();
	}
	
	/**
	 * Get U8Geshu SessionTimoutMillis
	 */
	public long getSessionTimoutMillis() {
		if(geshuPlugin == null) {
			return 0;
		}
		return geshuPlugin.getSessionTimoutMillis();
	}
	
	/**
	 * Get U8Geshu UploadPeriodMinutes
	 */
	public int getUploadPeriodMinutes() {
		if(geshuPlugin == null) {
			return 0;
		}
		return geshuPlugin.getUploadPeriodMinutes();
	}
	
	/**
	 * Get U8Geshu UploadStrategyType
	 */
	public int getUploadStrategyType() {
		if(geshuPlugin == null) {
			return 0;
		}
		return geshuPlugin.getUploadStrategyType();
	}

	/**
	 * Check whether the method is supported
	 */
	public boolean isSupport(String methodName) {
		if(geshuPlugin == null) {
			return false;
		}
		return geshuPlugin.isSupportMethod(methodName);
	}

	/**
	 * Init U8Geshu
	 */
	public void init() {
		// Replaces any previously loaded plugin, including with null if the factory returns none.
		geshuPlugin = (IGeshu) PluginFactory.getInstance().initPlugin(15);
	}
	
	/**
	 * Set U8Geshu EnableSmartReporting
	 */
	public void setEnableSmartReporting(boolean enabled) {
		// The empty branch discards the value when no plugin is loaded; every setter and event
		// method below uses the same pattern.
		if(geshuPlugin == null) {
			
		}else{
			geshuPlugin.setEnableSmartReporting(enabled);
		}
	}
	
	/**
	 * Set U8Geshu MaxBatchReportCount
	 */
	public void setMaxBatchReportCount(int count) {
		if(geshuPlugin == null) {
			
		}else{
			 geshuPlugin.setMaxBatchReportCount(count);
		}
	}
	
	/**
	 * Set U8Geshu SessionTimoutMillis
	 */
	public void setSessionTimoutMillis(long timeoutMillis) {
		if(geshuPlugin == null) {
			
		}else{
			 geshuPlugin.setSessionTimoutMillis(timeoutMillis);
		}
	}
	
	/**
	 * Set U8Geshu UploadPeriodMinutes
	 */
	public void setUploadPeriodMinutes(int minutes) {
		if(geshuPlugin == null) {
			
		}else{
			 geshuPlugin.setUploadPeriodMinutes(minutes);
		}
	}
	
	/**
	 * Set U8Geshu UploadStrategyType
	 */
	public void setUploadStrategyType(String type) {
		if(geshuPlugin == null) {
			
		}else{
			 geshuPlugin.setUploadStrategyType(type);
		}
	}

	/**
	 * Geshu onEvent
	 */
	public void onEvent(String args, Properties properties) {
		if(geshuPlugin == null) {
			
		} else {
			geshuPlugin.onEvent(args, properties);
		}
	}

	/**
	 * Geshu onBeginEvent
	 * @param args
	 * @param properties
	 */
	public void onBeginEvent(String args, Properties properties) {
		// Forwarded as-is; any pairing with onEndEvent under the same args is left to the plugin.
		if(geshuPlugin == null) {
			
		} else {
			geshuPlugin.onBeginEvent(args, properties);
		}
	}
	
	/**
	 * Geshu onEndEvent
	 * @param args
	 * @param properties
	 */
	public void onEndEvent(String args, Properties properties) {
		if(geshuPlugin == null) {
			
		} else {
			geshuPlugin.onEndEvent(args, properties);
		}
	}
}
