package com.nd.paysdk;

import android.content.Context;
import android.content.Intent;

import com.nd.paysdk.core.GooglePlayPay;
import com.nd.paysdk.core.PayManager;
import com.nd.paysdk.model.INotifyUploadLog;
import com.nd.paysdk.utils.LogFileUtil;

/**
 * 支付SDK API接口类
 * 
 */
public class NdPaySdk {

	/**
	 * 初始化支付通用参数
	 * @param appKey 分配的appKey
	 */
	public static void init(String appKey){
		// Stores the key that charge later passes to Google Play payment, so call this before
		// doPay. It also turns logging on or off from LogFileUtil's debug flag.
		PayManager.setAppKey(appKey);
	}
	
	/**
	 * 支付接口
	 * @param context 当前的上下文
	 * @param chargeData 计费数据
	 * @param cb 支付结果回调
	 */
	public static void doPay(Context context, String chargeData, NdPayCallBack cb) {
		// The outcome always reaches cb on the UI thread, and this includes parse failures.
		PayManager.charge(context, chargeData, cb);
	}
	
	/**
	 * onActivityResult回调，第三方支付使用,放置在支付的Activity中
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Must be forwarded from the paying Activity, otherwise the Google Play purchase result is
		// never received.
		PayManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 设置调试模式
	 * 
	 * @param debug true时使用测试服务器
	 */
	public static void setDebug(boolean debug) {
		// Only true has an effect, and passing false does not switch back from the test server.
		PayManager.setDebug(debug);
	}

	/**
	 * 用于清理资源，一般放置在支付Activity的 onDestroy函数中
	 */
	public static void onDestroy() {
		// Disposes the billing helper and drops the stored context, charge data and callback.
		// Results reported after this reach no callback.
		PayManager.reset();
	}

	/**
	 * 额外的调用，再次提交本地保存的订单
	 * @param context
	 */
	public static void postLocalPayOrder(Context context) {
		// Resends saved purchases whose server notification has not yet been confirmed.
		GooglePlayPay.postLocalPayOrders(context);
	}

	/**
	 * 设置Log文件保存位置
	 * @param path Log文件保存位置
	 */
	public static void setLogPath(String path) {
		LogFileUtil.setLogFilePath(path);
	}

	/**
	 * 设置错误日志上传Listener
	 * @param uploader 错误日志上传Listener
	 */
	public static void setNotifyUploadLogListener(INotifyUploadLog uploader) {
		LogFileUtil.setUploader(uploader);
	}
}
