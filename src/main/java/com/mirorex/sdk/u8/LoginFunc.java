/*
 * Static bridge from the game to the U8 SDK singletons for login, logout, profile, channel lookup
 * and role reporting. Most methods post their work to U8SDK.runOnMainThread and return at once, so
 * results arrive later through U8 callbacks rather than return values. login(int) chooses a login
 * path from the LOGIN_* constants, and on the first call while S6SDK.isFirstStart is true it first
 * records an accountAuthBegin event. submitExtraData parses a JSON role record, hands it to
 * U8User, and then reports role creation or login to Umeng, Reyun and AppsFlyer according to its
 * submit type.
 */
package com.mirorex.sdk.u8;

import android.util.Log;

import com.mirorex.sdk.S6SDK;
import com.mirorex.sdk.tools.AnalyticsUtil;
import com.mirorex.sdk.utils.ConstUtil;
import com.mirorex.sdk.utils.Utils;
import com.u8.sdk.U8Reyun;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8AppFlyer;
import com.u8.sdk.plugin.U8Umeng;
import com.u8.sdk.plugin.U8User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginFunc {

	final public static String url = "http://192.168.243.121:3010";

	// Login types passed to login(int)
	final public static int LOGIN_QQ = 0;    
	final public static int LOGIN_WECHAT = 1;    
	final public static int LOGIN_U8 = 2;   
	final public static int LOGIN_FACEBOOK = 3;   
	final public static int LOGIN_ND= 4;  
	final public static int LOGIN_R2= 5;
	final public static int LOGIN_VISITOR = 6;

	public static void bindGuestAccount() {
		U8User.getInstance().bindGuestAccount();
	}

	public static void callQQLoginRecord(){
		Log.e("s6sdk","callQQLoginRecord");
		// The Runnable runs on the main thread, so this method returns before the QQ login or the
		// analytics event happens.
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Log.e("s6sdk","callQQLoginRecord");
				AnalyticsUtil.onAuthBeginEvent(U8SDK.getInstance().getContext(), "qq");
				U8User.getInstance().login(1);
			}
		});
	}
	
	/**
	 * logintype is passed unchanged to U8User.login(int); it is final so the anonymous Runnable
	 * can capture it.
	 */
	public static void callR2LoginRecord(final int logintype){
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Log.e("s6sdk","callR2LoginRecord");
				U8User.getInstance().login(logintype);
			}
		});
	}
	
	public static void callU8LoginRecord(){
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Log.e("s6sdk","callU8LoginRecord");
				AnalyticsUtil.onAuthBeginEvent(U8SDK.getInstance().getContext(), U8SDK.getInstance().getTDChannelID());
				U8User.getInstance().login();
			}
		});
	}
	
	public static void callWXLoginRecord(){
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Log.e("s6sdk","callWXLoginRecord");
				AnalyticsUtil.onAuthBeginEvent(U8SDK.getInstance().getContext(), "wx");
				U8User.getInstance().login(LOGIN_U8);
			}
		});
	}
	
	public static void getUserProfile(){
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				U8User.getInstance().getUserProfile();
			}
		});
	}

	/**
	 * Unlike most methods here, this runs synchronously on the caller's thread and returns
	 * U8User's value directly.
	 */
	public static String getBindInfo(){
		return U8User.getInstance().getBindInfo();
	}
	
	/**
	 * Handles the values 0, 1, 2, 3, 4 and 6; any other value, including LOGIN_R2, starts no login
	 * and can only trigger the first-start event.
	 */
	public static void login(int loginType) {
		Log.e("s6","type==============" + loginType);
		// Clearing the flag after sending makes accountAuthBegin go to all three trackers once,
		// until something sets S6SDK.isFirstStart to true again.
		if(S6SDK.isFirstStart){
			AnalyticsUtil.onEvent(S6SDK.mActivity, "accountAuthBegin");
			Utils.postEvent("accountAuthBegin");
			Utils.trackEvent("accountAuthBegin", null);
			S6SDK.isFirstStart = false;
		}
		
		// The U8, ND and Facebook branches all call the no-argument U8User.login(), and the
		// visitor branch calls login(1); what differs between them is only the log text.
		if(loginType == LOGIN_QQ){
			callQQLoginRecord();
		}else if(loginType == LOGIN_WECHAT){
			callWXLoginRecord();
		}else if(loginType == LOGIN_U8){
			U8SDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					Log.e("s6","callU8LoginRecord type=2");
					AnalyticsUtil.onAuthBeginEvent(U8SDK.getInstance().getContext(), U8SDK.getInstance().getTDChannelID());
					U8User.getInstance().login();

				}
			});
		}
		else if(loginType == LOGIN_ND){
			U8SDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					Log.e("s6","callU8LoginRecord type=4");
					AnalyticsUtil.onAuthBeginEvent(U8SDK.getInstance().getContext(), U8SDK.getInstance().getTDChannelID());
					U8User.getInstance().login();
				}
			});
		}
		else if(loginType == LOGIN_VISITOR){
			Log.d("s6","vistor login");
			U8SDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					Log.e("s6","callU8LoginRecord type=6");
					AnalyticsUtil.onAuthBeginEvent(U8SDK.getInstance().getContext(), U8SDK.getInstance().getTDChannelID());
                    U8User.getInstance().login(1);
				}
			});
		}
		
		else if(loginType == LOGIN_FACEBOOK){
			U8SDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					Log.e("s6sdk","callU8LoginRecord type=3");
					AnalyticsUtil.onAuthBeginEvent(U8SDK.getInstance().getContext(), U8SDK.getInstance().getTDChannelID());
					U8User.getInstance().login();

				}
			});
		}

	}

	/**
	 * ConstUtil.CHANNEL_TYPE is assigned later on the main thread, so reading it straight after
	 * this call may still give the old value.
	 */
	public static void getChannelType() {
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ConstUtil.CHANNEL_TYPE = U8SDK.getInstance().getChannelType();
			}
		});
	}

	public static void setAuthUrl(String confirmUrl, String s) {
		Log.i("S6", "LoginFunc setAuthUrl" + s);
		U8SDK.getInstance().setAuthUrl(confirmUrl, s);
	}

	public static void loginASByAuth(String param) {
		// Copied into a final local so the posted Runnable can use it after this method returns.
		final String resp = param;
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				U8SDK.getInstance().loginASByAuth(resp);
			}
		});
	}

	public static void logout(int i) {
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				U8User.getInstance().logout();
			}
		});
	}

	/**
	 * The five values are copied into finals for the Runnable, which performs the fast login and
	 * then reports accountId as the logged-in user to Reyun and then Umeng, in that order on the
	 * main thread.
	 */
	public static void setThirdPartyParam(String openId, String openKey, String pf, String pfKey, String accountId) {
		Log.d("S6", "fastLogin: " + accountId);
		final String openId2 = openId;
		final String openKey2 = openKey;
		final String pf2 = pf;
		final String pfKey2 = pfKey;
		final String accountId2 = accountId;

		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				U8User.getInstance().fastLoginByParam(openId2, openKey2, pf2, pfKey2, accountId2);
				Map<String,String> map = new HashMap<String,String>();
				map.put("userid", accountId2);
				U8Reyun.getInstance().setLoginSuccessBusiness(accountId2);
				U8Umeng.getInstance().login(accountId2);
			}
		});
	}

	public static void submitExtraData(String param){
		Log.e("s6", "submitExtraData------"+param);
		final String extraJson = param;
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Text that is not valid JSON, or any exception from the calls below, ends in the
				// catch, which logs it.
				try {
					JSONObject extra = new JSONObject(extraJson);
					String roleName = extra.optString("rolename");
					// optString gives "" for a missing key, so a record without rolename is
					// dropped before anything is submitted or reported.
					if (roleName.equals("")){
						return;
					}
					
					UserExtraData data = new UserExtraData();
					data.setRoleID(extra.optString("roleid"));
					data.setRoleName(roleName);
					data.setRoleLevel(extra.optString("rolelev"));
					// optInt and optLong give 0 when a key is missing or not numeric, so such
					// fields reach UserExtraData as 0 instead of causing an error.
					data.setServerID(extra.optInt("serverid"));
					data.setServerName(extra.optString("servername"));
					data.setRoleCreateTime(extra.optLong("createtime"));
					data.setDataType(extra.optInt("submittype"));
					String accountIdstr = extra.optString("accountid");
					U8User.getInstance().submitExtraData(data);
					Log.i("s6", "roleid"+extra.optString("roleid"));
					// submittype drives the reports that follow U8User.submitExtraData: 2 reports
					// role creation and registration under accountid, 3 reports a login, and every
					// other value stops after the U8 submission. For example,
					// {"rolename":"A","submittype":3,"accountid":"42"} submits the record and then
					// calls Umeng login and Reyun login with "42".
					switch (extra.optInt("submittype")) {
					case 2:
						Map<String,String> map = new HashMap<String,String>();
						map.put("role", extra.optString("rolename"));
						Log.i("s6", "注册"+accountIdstr);
						U8Umeng.getInstance().createRole(map);
						U8Umeng.getInstance().regist(accountIdstr);
						
						Map<String,Object> map2 = new HashMap<String,Object>();
						map2.put("role", extra.optString("rolename"));
						U8Reyun.getInstance().setEvent("create_role", map2);
						U8Reyun.getInstance().setRegisterWithAccountID(accountIdstr);
						U8AppFlyer.getInstance().setUserId(accountIdstr);
						break;
					case 3:
						Log.i("s6", "登录"+accountIdstr);
						U8Umeng.getInstance().login(accountIdstr);
						U8Reyun.getInstance().setLoginSuccessBusiness(accountIdstr);
						break;
					case 1:
						break;
					default:
						break;
					}
				} catch (Exception e) {
					Log.e("s6", "submitExtraData failed: " + extraJson, e);
				}
			}
		});
		
	}
	
	public static void thirdPartyLogout() {
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				U8User.getInstance().logout();
			}
		});
	}
	
	/**
	 * Reads the package name on the caller's thread; a match on that one package gives the fixed
	 * value 999, and any other package gives U8SDK's current channel.
	 */
	public static int getLogicChannel(){
		int channelID;
		if(U8SDK.getInstance().getContext().getPackageName().equals("com.tencent.tmgp.cosmobilenw.qa")){
			channelID = 999;
		}else{
			channelID = U8SDK.getInstance().getCurrChannel();
		}
		return channelID;
	}
	
	public static int getU8RemoteChannel(){
		return U8SDK.getInstance().getU8RemoteChannel();
	}

}
