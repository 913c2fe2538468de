/*
 * Sends a paid Google Play order to the payment server for checking: postNotify builds the form
 * fields plus an MD5 sign and posts them asynchronously. It hands the reply to NotifyCallback on
 * the main thread, logging an accepted order to the debug log and anything else to the error log.
 */
package com.nd.paysdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.paysdk.utils.HttpUtils;
import com.nd.paysdk.utils.LogFileUtil;
import com.nd.paysdk.utils.Md5Utils;
import com.nd.paysdk.utils.NdLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Google Play支付结果通知
 * 
 */
public class PayNotifier {
	public static final int FAILURE = 0;
	public static final int SUCCESS = 1;
	
	private static String TEST_NOTIFY_URL = "https://payment-test.example/sdp/paysdk/charge/GooglePlayNotifyUrl.aspx";
	private static String    NOTIFY_URL   = "https://payment.example/sdp/paysdk/charge/GooglePlayNotifyUrl.aspx";

	/**
	 * Used only when the caller gives an empty check URL; useTestServer switches it.
	 */
	private static String notifyUrl = NOTIFY_URL;
	
	private static final String TAG = "notifyPay";
	public interface NotifyCallback {

		/**
		 * 支付信息上传服务器回调接口
		 * @param resultCode {@link #SUCCESS}或者{@link #FAILURE}
		 * @param result 返回结果
		 */
		void onResult(int resultCode, String result);
	}

	/**
	 * Google支付信息上传服务器
	 * @param context   上下文
	 * @param checkUrl 通知地址
	 * @param cooOrderSerial  Google返回的订单号
	 * @param orderSerial SDK订单号
	 * @param purchaseData 此次购买数据
	 * @param purchaseSign 购买数据的签名
	 * @param pnc 通知返回回调
	 */
	public static void postNotify(final Context context, String checkUrl, String appKey
			, String cooOrderSerial, String orderSerial, String purchaseData, String purchaseSign
			, final NotifyCallback pnc){
		Map<String, String> reqParam = new HashMap<String, String>();
		reqParam.put("CooOrderSerial", cooOrderSerial);
		reqParam.put("OrderSerial", orderSerial);
		reqParam.put("PurchaseData", purchaseData);
		reqParam.put("PurchaseSign", purchaseSign);
		// The sign is the MD5 hex of orderSerial, cooOrderSerial, purchaseData, purchaseSign and
		// appKey joined in that order; the server must join them the same way, and a null value
		// joins as the text null.
		String signStr = orderSerial + cooOrderSerial + purchaseData + purchaseSign + appKey;
		String sign = Md5Utils.md5Hex(signStr);
		reqParam.put("sign", sign);

		if( TextUtils.isEmpty(checkUrl) ) {
			checkUrl = notifyUrl;
		}

		String logParam = "CooOrderSerial=" + cooOrderSerial
				+ "&OrderSerial=" + orderSerial
				+ "&PurchaseData=" + purchaseData
				+ "&PurchaseSign=" + purchaseSign
				+ "&sign=" + sign;
		NdLog.debug(TAG, TAG + "->url:" + checkUrl + ",post:" + logParam);

		final String requestUrl = checkUrl;

		// Bound to the main looper so NotifyCallback runs on the main thread, whatever thread the
		// HTTP callbacks use.
		final Handler handler = new Handler(context.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				// String.valueOf turns a null message into the text null.
				String result = String.valueOf(msg.obj);
				pnc.onResult(msg.what, result);
				NdLog.debug(TAG, TAG + "->result=" + result + ",cooOrderSerial=" + cooOrderSerial);
				String logMsg = TAG + "->result=" + result + ",url=" + requestUrl + ",data=" + logParam;
				// Only an HTTP success whose body is Successfull, ignoring case, counts as
				// accepted.
				if (msg.what == SUCCESS && "Successfull".equalsIgnoreCase(result)) {
					LogFileUtil.logDebug(TAG, logMsg, context);
				} else {
					LogFileUtil.logError(TAG, logMsg, context);
				}

			}
		};
		
		HttpUtils.postAsync(context, checkUrl, reqParam, new HttpUtils.Callback2() {
			@Override
			public void onSuccess(byte[] data) {
				// The reply bytes are decoded with the platform default charset.
				String result = new String(data);
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = result;
				handler.sendMessage(msg);
			}

			@Override
			public void onError(String error) {
				Message msg = new Message();
				msg.what = FAILURE;
				msg.obj = error;
				handler.sendMessage(msg);
			}
		});
	}

  /**
   * 使用测试服务器
   * @param debug
   */
	public static void useTestServer(boolean debug) {
	    // true picks the test URL and false the production URL.
	    if (debug) {
            notifyUrl = TEST_NOTIFY_URL;
        } else {
            notifyUrl = NOTIFY_URL;
        }
  }

}
