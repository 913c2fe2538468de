/*
 * Exposes push operations by forwarding each call to the UJPushSDK singleton. Building an instance
 * initialises that SDK with the U8SDK parameters.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

public class UJPush implements IJPush {
	
	/**
	 * isSupportMethod looks names up in this list.
	 */
	private String[] supportedMethods={ "setGetuiListener", "bindAlias", "unBindAlias", "getClientId", "getPayLoad", "getTaskId", "startService" };
    
    public UJPush(Activity context){
        UJPushSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
    }
    
    @Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}
    
	@Override
	public void setIJPushListener(IJPushListener listener){
		UJPushSDK.getInstance().setJPushListener(listener);
	}
	
	@Override
	public String getClientId() {
		return UJPushSDK.getInstance().getClientId();
	}

	@Override
	public String getPayLoad() {
		return UJPushSDK.getInstance().getPayLoad();
	}

	@Override
	public void startService() {
	}

	@Override
	public String getTaskId() {
		return UJPushSDK.getInstance().getTaskId();
	}

}
