/*
 * Singleton around the voice plugin loaded from PluginFactory under id 30; calls pass through only
 * after init() has stored a non-null plugin.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IXfCallback;
import com.u8.sdk.IXfVoice;
import com.u8.sdk.PluginFactory;

public class U8XfVoice {
	private static U8XfVoice instance;
	
	private IXfVoice xfPlugin;
	/**
	 * Public and static, so code outside this class can reach the callback given to the latest
	 * startSpeak(); it stays null until then.
	 */
	public static IXfCallback xfCallback;

	
	
	private U8XfVoice() {
		
	}
	
	public static U8XfVoice getInstance() {
		if(instance == null) {
			instance = new U8XfVoice();
		}
		return instance;
	}
	
	public void init() {
		xfPlugin = (IXfVoice) PluginFactory.getInstance().initPlugin(30);
		
	}

	//XfVoice检查方法
	public boolean isSupport(String methodName){
		if(xfPlugin == null)
			return false;
		return true;
	}


	public void startSpeak(String speakText,int speed, int vcname, int vcvolume,IXfCallback xfcallback) {
		if (xfPlugin != null)
		{
			xfCallback = xfcallback;
			xfPlugin.startSpeak(speakText,speed,vcname,vcvolume);
		}

	}


		public void stopListening(){
		if(xfPlugin != null) {
			xfPlugin.stopListening();
		}
	}
}
