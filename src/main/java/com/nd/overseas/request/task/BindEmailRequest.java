/*
 * Sends an email address and verification code to the server as action 64 with crypto type 2, and
 * passes the server's result code back with no data. It needs no session, so send() posts it
 * directly.
 */
package com.nd.overseas.request.task;

import android.content.Context;

import com.nd.overseas.request.protocol.ServerResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class BindEmailRequest extends BaseRequest<Void> {
	
	private String email;
	private String verifyCode;

	public BindEmailRequest(Context context, NdCallbackListener<Void> callback) {
		super(context, callback);
	}
	
	/**
     * @param email 绑定Email地址
     * @param verifyCode 验证码
     */
	public int execute(String email, String verifyCode) {
		this.email = email;
		this.verifyCode = verifyCode;
		// Fields are set first because buildParams reads them during send(); returns the
		// RequestSender ID.
		return send();
	}
	
	@Override
	protected short getActionId() {
		return 64;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Email", this.email);
		params.put("Code", this.verifyCode);
		
		return params;
	}

	@Override
	protected boolean parseResponse(ServerResponse response) {
		// BaseRequest calls this only for code 0 here, so the delivered code is 0.
		deliverResult(response, response.getCode(), null);
		return true;
	}


	@Override
	protected int getCryptoType() {
		return 2;
	}
}
