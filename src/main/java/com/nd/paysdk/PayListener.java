package com.nd.paysdk;

import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

/**
 * Receives the outcome of one payment together with its charge info.
 */
public interface PayListener {
	/**
	 * 返回支付结果的回调函数
	 * @param payState 支付状态
	 * @param errorCode 错误编码
	 * @param msg 提示信息
	 */
	public void onPayResult(ChargeInfo data, PayState payState, int errorCode, String msg);
}
