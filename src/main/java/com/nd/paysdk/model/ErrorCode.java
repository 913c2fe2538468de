package com.nd.paysdk.model;

public class ErrorCode {

	//错误码
	public static final int SUCCESS = 0; // 成功
	/**
	 * Only SUCCESS is zero. Failure codes use both signs, so compare against SUCCESS and never
	 * test the sign.
	 */
	public static final int DATA_ERROR = 		-1; //数据错误
	public static final int PAY_FAILE = 		1;  //支付失败
	public static final int NOT_INSTALL_WX = 	-7; // 没有安装微信
	public static final int PAYMENT_NOT_SUPPORED = -8; // 该支付方式不支持
}
