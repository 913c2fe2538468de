/*
 * Starts a U8 payment from the game's order arguments. Pay fills a PayParams, saves the amount,
 * coin count, order ID and description into ConstUtil static fields, and reports the start of
 * payment to Umeng and Reyun on the caller's thread. It then posts the actual U8Pay call to the
 * main thread, so the reports are sent before the payment flow begins. The other two methods
 * forward a price query and report URLs to U8 singletons.
 */
package com.mirorex.sdk.u8;

import android.util.Log;

import com.mirorex.sdk.utils.ConstUtil;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8Reyun;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8Umeng;
import com.u8.sdk.plugin.U8UniOverseasSDK;

import java.util.HashMap;
import java.util.Map;

public class PayFunc {

	/**
	 * amount goes to setPrice unchanged, but every report uses amount / 100 with integer division:
	 * 650 becomes 6, and anything under 100 becomes 0.
	 */
	public static void Pay(String o,String id,String desc,int amount,int count,int coin,String roleId,String roleName,int roleLvel,String json){
		Log.e("s6","start pay");
		
		// final so the posted Runnable can still use the filled parameters after Pay has returned.
		final PayParams pay = new PayParams();
    	pay.setProductId(id);
    	pay.setProductName(desc);
    	pay.setProductDesc(desc);
    	pay.setPrice(amount);
    	pay.setRatio(1);
    	pay.setBuyNum(count);
    	pay.setCoinNum(coin);
    	pay.setServerName("决战之谷");
    	pay.setRoleId(roleId);
    	pay.setRoleName(roleName);
    	pay.setRoleLevel(roleLvel);
    	pay.setPayNotifyUrl("");
    	pay.setVip("1");
    	pay.setOrderID(o);
    	pay.setExtension(json);
    	
    	Log.e("S6", "Pay params: " + json);
    	
    	ConstUtil.PAY_MONEY = amount / 100;
    	ConstUtil.PAY_COIN = coin;
    	ConstUtil.PAY_ORDERID = o;
    	ConstUtil.PAY_ORDERDESC = desc;
    	
    	Map<String,String> map = new HashMap<String,String>();
    	map.put("userid", roleId);
    	map.put("orderid", o);
    	map.put("item", desc);
    	map.put("amount", String.valueOf((amount / 100)));
		U8Umeng.getInstance().submitPayment(map);
		U8Reyun.getInstance().setPaymentStart(o, U8SDK.getInstance().getTDChannelID()+"pay", "CNY", amount / 100);
		
    	U8SDK.getInstance().runOnMainThread(new Runnable() {		
			@Override
			public void run() {
		    	U8Pay.getInstance().pay(pay);
			}
		});
	}
	
	public static void getPayPrice(String ID){
		U8UniOverseasSDK.getInstance().getPayPrice(ID);
	}
	
	/**
	 * Uses the same U8SDK.setAuthUrl call as LoginFunc.setAuthUrl, so both methods set the same
	 * U8SDK URLs.
	 */
	public static void setPayReportURL(String s, String s1){
		Log.d("S6", "setPayReportURL: " + s);
		U8SDK.getInstance().setAuthUrl(s, s1);
	}

}
