package com.u8.sdk.impl;

import android.content.Context;

import com.u8.sdk.IUmeng;

import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Empty IUmeng implementation: every event, payment and level call is ignored.
 */
public class SimpleDefaultUmeng implements IUmeng{

	/**
	 * Returns false for every name, unlike SimpleDefaultAccount. Callers that check support first
	 * will therefore skip every call here.
	 */
	@Override
	public boolean isSupportMethod(String methodName) {
		return false;
	}
	
	/**
	 * 关卡失败
	 */
	@Override
	public void failLevel(String levelId) {
	}

	@Override
	public void login(String userId) {
	}
	
	/**
	 * 创建角色
	 * @param params
	 */
	@Override
	public void createRole(Map<String, String> params) {
	}

	/**
	 * 注册用户
	 * @param userId 用户ID
	 */
	@Override
	public void regist(String userId) {
		
	}

	/**
	 * 设置是否开启日志
	 */
	@Override
	public void setLogEnabled(boolean flag) {
		
	}

	/**
	 * 设置是否开启debug模式
	 */
	@Override
	public void setDebugMode(boolean flag) {
		
	}

	/**
	 * 设置是否开启加密
	 */
	@Override
	public void setEncryptEnabled(boolean flag) {
		
	}

	/**
	 * 记录统计事件
	 */
	@Override
	public void onEvent(Context context, String eventId) {
		
	}

	/**
	 * 记录统计事件
	 */
	@Override
	public void onEvent(Context context, String eventId, String key) {
		
	}

	/**
	 * 记录统计事件
	 */
	@Override
	public void onEvent(Context context, String eventId,
			Map<String, String> params) {
		
	}

	/**
	 * 记录统计事件
	 * @param value 事件数值
	 */
	@Override
	public void onEventValue(Context context, String eventId,
			Map<String, String> params, int value) {
		
	}
	
	/**
	 * 提交支付信息
	 * @param payParams map contains key-value pairs.
	 */
	@Override
	public void submitPayment(Map<String, String> payParams) {
	}
	
	/**
	 * 提交报价和奖励虚拟货币信息
	 * @param price 购买价格
	 * @param currencyAmount 奖励虚拟货币数量
	 * @param currencyType 虚拟货币类型
	 * @param orderId 订单号
	 */
	@Override
	public void pay(double price, double currencyAmount, String currencyType, String orderId) {

	}

	/**
	 * 设置玩家等级
	 * @param level
	 */
	@Override
	public void setPlayerLevel(int level) {
		
	}


	@Override
	public void onSocialEvent(int networkType, int socialEventType, String target) {

	}

	@Override
	public void startLevel(String levelId) {
		
	}

	@Override
	public void finishLevel(String levelId) {
		
	}
	
	@Override
	public void logOut() {
		
	}

	@Override
	public void setOpenGLContext(GL10 gl) {
		
	}
}
