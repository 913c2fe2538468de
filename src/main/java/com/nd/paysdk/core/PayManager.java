/*
 * Entry point for a charge: charge parses the JSON into ChargeData with Gson, keeps the context,
 * callback and charge data in static fields, and hands Google Play charges to GooglePlayPay. Every
 * outcome returns through notifyResult, which calls the callback on the UI thread and writes a
 * line to the log file. onActivityResult forwards only while a charge is held, and reset disposes
 * the billing helper and clears the state.
 */
package com.nd.paysdk.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.paysdk.NdPayCallBack;
import com.nd.paysdk.model.Channel;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.utils.LogFileUtil;
import com.nd.paysdk.utils.NdLog;
import com.nd.paysdk.utils.ThreadUtils;

import java.lang.reflect.Type;

/**
 * 支付类
 * 
 */
public class PayManager {
	private static final String TAG = "PayManager";
	
	private static Context context = null;
	private static ChargeData chargeData;
	private static NdPayCallBack payCallback;

	/**
	 * Set by setAppKey and passed to each Google Play purchase, where it signs the server
	 * notification.
	 */
	private static String appKey = "";

	/**
	 * 计费接口
	 * @param context 当前上下文环境
	 * @param chargeDateJson 计费数据
	 * @param cb 计费回调
	 */
	public static void charge(Context context, String chargeDateJson,final NdPayCallBack cb) {

		NdLog.debug(TAG,"chargeData=" + chargeDateJson);

		PayManager.context = context;
		// The callback is stored before parsing so that parse failures are also reported through
		// notifyResult.
		PayManager.payCallback = cb;
		
		// 解析返回的json
		Gson gson = new Gson();
		ChargeData data = null;
		Type type = new TypeToken<ChargeData>() {}.getType();
		try{
			// A parse exception is swallowed and leaves data null, which is reported as Data
			// parsing failure with code -1.
			data = gson.fromJson(chargeDateJson, type);
		}catch(Exception e){}
		
		// On the failure branches chargeData keeps what it held before, and notifyResult hands
		// that to the callback.
		if(data != null && data.getErrorCode() == 0 && data.getChargeInfo()!= null){
			chargeData = data;
			if (chargeData.getChargeInfo().getChannel().equals(Channel.GOOGLE_PLAY)) {
				GooglePlayPay.pay(context, appKey, chargeData, cb);
			} else {
				// Channels other than Google Play get Fail with code -8.
				notifyResult(PayState.Fail, -8, "Payment is not supported");
			}
		}else{
			if( data != null && !TextUtils.isEmpty(data.getMsg())){
				notifyResult(PayState.Fail, -1, data.getMsg());
			}else{
				notifyResult(PayState.Fail, -1, "Data parsing failure");
			}
			
		}
	}
	
	public static ChargeInfo getChargeInfo(){
		if(chargeData != null){
			return chargeData.getChargeInfo();
		}else{
			return null;
		}
	}
	
	public static void onActivityResult(int requestCode, int resultCode,Intent data) {
		NdLog.debug(TAG, "onActivityResult:requestCode="+requestCode+",resultCode="+resultCode);

		// Without a held charge, callback and context the result is dropped and all state is
		// cleared.
		if (chargeData != null && payCallback != null && context != null) {
			String channel = chargeData.getChargeInfo().getChannel();

			if(Channel.GOOGLE_PLAY.equals(channel)) {
				GooglePlayPay.onActivityResult(context, requestCode, resultCode, data);
			}
		} else {
			reset();
		}
	}
	
	public static void notifyResult(final PayState payState, final int errorCode, final String msg){
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The static fields are read when the runnable runs, not when notifyResult was
				// called, so after a reset in between the callback is not called.
				if(payCallback != null){
					String logStr = "payState=" + payState.toString() + "&errorCode=" + errorCode + "&msg=" + msg;
					android.util.Log.d(TAG, logStr);
					if(chargeData != null){
						payCallback.onComplete(chargeData.getChargeInfo(), payState, errorCode,msg);
						if (chargeData.getChargeInfo() != null) {
							logStr += "&payParms:" + chargeData.getChargeInfo().getPayParams();
						}
					}else{
						payCallback.onComplete(null, payState, errorCode,msg);
					}
					NdLog.debug(TAG,logStr);

					if (!TextUtils.isEmpty(logStr) && context != null) {
						try {
							// Fail results go to the error log and every other state to the debug
							// log.
							if (payState == PayState.Fail) {
								LogFileUtil.logError(TAG, logStr, context);
							} else {
								LogFileUtil.logDebug(TAG, logStr, context);
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
			}
		});
	}

	// 清理资源
	public static void reset() {

		GooglePlayPay.dispose(context);
		context = null;
		chargeData = null;
		payCallback = null;
	}
	
	/**
	 * 设置调试模式
	 * 
	 * @param debug
	 *            true时使用测试服务器
	 */
	public static void setDebug(boolean debug) {
		// Only true has an effect; false leaves the notify URL unchanged.
		if(debug){
			PayNotifier.useTestServer(debug);
		}
	}
	
	public static void setAppKey(String key){
		PayManager.appKey = key;
		// Logging is switched on or off from the log file debug flag each time the app key is set.
		NdLog.setEnabled(LogFileUtil.isDebugFlagSet());
	}

}
