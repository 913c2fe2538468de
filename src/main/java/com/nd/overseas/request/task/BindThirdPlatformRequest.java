/*
 * Asks the server to bind a third-party platform: execute stores the type and OAuth string, send()
 * encodes them as action 48 with crypto type 2, and a successful reply is delivered with its own
 * code and no data.
 */
package com.nd.overseas.request.task;

import android.content.Context;

import com.nd.overseas.request.protocol.ServerResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * 绑定第三方平台请求。
 * <p>请求参数包括：第三方平台类型、OAuth参数。</p>
 * 
 */
public class BindThirdPlatformRequest extends BaseRequest<Void> {
	private int thirdPlatformType;
	private String oauthParams;
	
	public BindThirdPlatformRequest(Context context, NdCallbackListener<Void> callback) {
		super(context, callback);
	}
	
	/**
     * @param thirdPlatformType 需要绑定的第三方平台类型
     * @param oauthParams OAuth参数
     */
	public int execute(int thirdPlatformType, String oauthParams) {
		this.thirdPlatformType = thirdPlatformType;
		this.oauthParams = oauthParams;
		// Store first, since buildParams runs inside send().
		return send();
	}
	
	@Override
	protected boolean parseResponse(ServerResponse response) {
	    deliverResult(response, response.getCode(), null);
		return true;
	}

	@Override
	protected short getActionId() {
		return 48;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The int type is sent as its decimal string, e.g. 5 becomes "5"; a null oauthParams goes
		// into the map as null.
		params.put("ThirdPlatformType", String.valueOf(this.thirdPlatformType));
		params.put("OAuthParams", this.oauthParams);
		
		return params;
	}

	@Override
	protected int getCryptoType() {
		return 2;
	}
}
