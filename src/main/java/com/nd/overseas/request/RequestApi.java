/*
 * Static entry points for starting server requests: each method builds a new request object from
 * the given Context and callback, passes its own arguments on, and returns the int from that
 * request's start method. Results arrive later through the callback, not through the return value.
 */
package com.nd.overseas.request;

import android.app.Activity;
import android.content.Context;

import com.nd.overseas.request.task.BindEmailRequest;
import com.nd.overseas.request.task.BindThirdPlatformRequest;
import com.nd.overseas.request.task.EmailRequest;
import com.nd.overseas.request.task.EventLogRequest;
import com.nd.overseas.request.task.LoginRequest;
import com.nd.overseas.request.task.NotifyRequest;
import com.nd.overseas.request.task.PayRequest;
import com.nd.overseas.request.task.PlainRequest;
import com.nd.overseas.request.task.SessionInitRequest;
import com.nd.overseas.request.task.ThirdPartyLoginRequest;
import com.nd.overseas.request.task.ThirdPlatformListRequest;
import com.nd.overseas.request.task.UserInfoRequest;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;

/**
 * 提供对服务接口映射的API列表。
 */
public class RequestApi {
	
	/**
	 * Runs a SessionInitRequest with no extra arguments.
	 */
	public static int requestUserLogin(Context context, NdCallbackListener<Void> callback) {
		return new SessionInitRequest(context, callback).execute();
	}
	
	public static int requestLogin(Context context, NdCallbackListener<Void> callback, 
			String account, String password, boolean isAutoLogin) {
		return new LoginRequest(context, callback).login(account, password, isAutoLogin);
	}
	
	/**
	 * Starts a ThirdPlatformListRequest; no session data is passed in.
	 */
	public static int requestLogout(Context context, NdCallbackListener<Void> callback) {
		return new ThirdPlatformListRequest(context, callback).execute();
	}
	
	/**
	 * Passes the platform type and OAuth string to ThirdPartyLoginRequest.login and returns its
	 * value.
	 */
	public static int requestUnbindThirdPlatform(Context context, NdCallbackListener<Void> callback,
	        int thirdPlatformType, String oauthParams) {
	    return new ThirdPartyLoginRequest(context, callback).login(thirdPlatformType, oauthParams);
	}
	
	public static int requestAccountCheck(Context context, NdCallbackListener<Void> callback) {
		return new PlainRequest(context, callback).execute();
	}
	
	public static int requestUserCenterInfo(Context context, NdCallbackListener<Void> callback) {
		return new UserInfoRequest(context, callback).execute();
	}

	public static int requestThirdPartyAuth(Activity activity, NdCallbackListener<Void> callback) {
		return new NotifyRequest(activity, callback).execute();
	}

	public static int requestMailCheck(Context context, NdCallbackListener<Void> callback, String mail) {
		return new EmailRequest(context, callback).sendEmail(mail);
	}

	/**
	 * Goes through BaseRequest.send, so the return is the ID handed out by RequestSender;
	 * BindEmailRequest needs no session, so no init runs first.
	 */
	public static int requestBindEmail(Context context, NdCallbackListener<Void> callback, String mail, String verifyCode) {
		return new BindEmailRequest(context, callback).execute(mail, verifyCode);
	}
	
	/**
	 * packageType reaches the server under the Channel key; on success the callback receives the
	 * TranResult string.
	 */
	public static int requestPay(Context context, NdPayInfo payInfo, String packageType, String pkgName, 
			NdCallbackListener<String> callback) {
		return new PayRequest(context, callback).execute(payInfo, packageType, pkgName);
	}
	
	/**
	 * Returns the ID from send; the platform type travels as a decimal string.
	 */
	public static int requestBindThirdPlatform(Activity activity, NdCallbackListener<Void> callback, 
			int thirtPlatformType, String oauthParams) {
		return new BindThirdPlatformRequest(activity, callback).execute(thirtPlatformType, oauthParams);
	}
	
	/**
	 * The four strings go to EventLogRequest.setEventData, whose return value is passed back.
	 */
	public static int requestUpdateAccount(Context context, 
        NdCallbackListener<String> callback, String imei, String imsi, String serial, String code) {
        return new EventLogRequest(context, callback).setEventData(imei, imsi, serial, code);
    }
}
