/*
 * Lazily created singleton whose public listener field holds the callback that
 * UWebView.setWebviewListener assigns.
 */
package com.u8.sdk;

public class UWebViewSDK{
	private static UWebViewSDK instance;
	private UWebViewSDK(){}
	public static UWebViewSDK getInstance(){
		if(instance == null){
			instance = new UWebViewSDK();
		}
		return instance;
	}
	public IWebviewListener listener;

    private IGetuiListener mListener;
	
	public void initSDK(SDKParams sdkParams){
		
	}
	
	
}
