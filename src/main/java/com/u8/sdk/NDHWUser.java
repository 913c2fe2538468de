/*
 * Account and sharing plugin built on U8UserAdapter that relays calls to the NDHWSDK singleton and
 * the NdOverseasSdk library. The constructor initialises NDHWSDK with the U8SDK parameters and
 * keeps the Activity that login, logout and switchLogin pass on, so it must run before those
 * calls. Results go back through U8SDK: profile JSON via onGetUserProfile, share outcomes via
 * onResult 23 or 24 from the shared callback, and user-center account switches via onResult 4 then
 * onSwitchAccount. getBindInfo turns the current user's linked third-party accounts into a JSON
 * string.
 */
package com.u8.sdk;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.share.entity.Share;
import com.u8.sdk.utils.Arrays;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NDHWUser extends U8UserAdapter{

	private Activity context;
	/**
	 * isSupportMethod reports only these five names as supported; a name not listed returns false
	 * even if this class overrides it.
	 */
	private String[] supportedMethods = { "login","switchLogin","logout","submitExtraData","share"};

	public NDHWUser(Activity context){
		this.context = context;
		Log.i("NDHWSDK","begin init NDHWSDK");
		Log.i("NDHWSDK","sdk Params = "+U8SDK.getInstance().getSDKParams());
		// Initialisation happens here, once per instance, so a second NDHWUser would initialise
		// NDHWSDK again.
		NDHWSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams(),this.context);
	}
	
	@Override
	public void login() {
		Log.i("NDHWSDK","begin NDHWSDK login");
		NDHWSDK.getInstance().login(context,false);
	}

	@Override
	public void logout() {
		Log.i("NDHWSDK","logout NDHWSDK ");
		NDHWSDK.getInstance().logout(context);
		
	}

	@Override
	public void switchLogin() {
		// Logout runs before login so the following login(context, true) starts from a signed-out
		// state; the true flag is what separates this path from a normal login.
		NDHWSDK.getInstance().logout(context);
		NDHWSDK.getInstance().login(context,true);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}

	@Override
	public void getUserProfile() {
		// The reply always carries code 0; only the nickname comes from U8SDK, while sex is fixed
		// at 1 and picture is an empty string.
		JSONObject json = new JSONObject();
		try {
			json.put("code", 0);
			JSONObject dataJson = new JSONObject();
			dataJson.put("nickName", U8SDK.getInstance().getSDKNickName());
			dataJson.put("sex", 1);
			dataJson.put("picture", "");
			json.put("data", dataJson);
		} catch (Exception e) {
			// A failing put is only printed, and whatever was built so far is still sent below.
			e.printStackTrace();
		}
		String result = json.toString();
		Log.d("S6","getUserProfile"+result);
		U8SDK.getInstance().onGetUserProfile(result);
	}

	@Override
	public void loginASByHttp(String paramsInfo) {

	}

	@Override
	public void fastLoginByParam(String loginType, String subLoginType, String userId, String userName, String gender) {

	}

	/**
	 * 分享
	 * <p>
	 * {@link #share(int, String, String, String, String, String)}
	 */
	@Override
	public void share(Activity act, int platType, String title, String titleUrl, String content, String siteUrl, String url) {
		Log.d("s6","platType=" + platType +"url="+siteUrl+"imgPath="+url+"content="+content);
		// Unknown platform codes fall back to WX_SESSION in getPlatform, e.g. platType 3 shares to
		// WX_SESSION.
		Share realType =getPlatform(platType);
		// Default image is the bundled asset icon, used when url is null or empty.
		Uri uri= Uri.parse("file:///android_asset/icon.png");

		// A url naming an existing local file becomes a file URI; anything else, such as a web
		// address, is parsed as a URI unchanged.
		if (url!=null && !url.equals("")){
			File file = new File(url);
			if (file.exists()){
				 uri = Uri.fromFile(file);  
			}else{
				 uri =Uri.parse(url);

			}
		}
		// A non-empty siteUrl selects a link share with title, content and image; otherwise only
		// the image is shared and title and content are dropped.
		if (siteUrl!=null && !siteUrl.equals("")){
			Log.d("s6","realType="+realType+"url="+siteUrl+"imgPath="+url+"content="+content+"title="+title+"uri="+uri.getPath());
			NdOverseasSdk.shareURL(act, realType, title, content, uri, siteUrl, callback);

		}else{
			Log.d("s6","realType="+realType+"url="+siteUrl+"imgPath="+url+"content="+content+"title="+title+"uri="+uri.getPath());

			NdOverseasSdk.shareImage(act, realType, uri, callback);
		}


	}
	
	/**
	 *type Share
	 *
	 *@param platType 1 微信好友，2微信朋友圈，5 facebook， 8 instagram， 9 whatsapp， 10 line
	**/
	public Share getPlatform(int platType) {
		Share  share;
		switch (platType){
			case 1:
				share= Share.WX_SESSION;
			break;
			case 2:
				share= Share.WX_TIMELINE;
			break;
			case 5:
				share= Share.FACEBOOK;
				break;
			case 8:
				share= Share.INSTAGRAM;
				break;
			case 9:
				share= Share.WHATSAPP;
				break;
			case 10:
				share= Share.LINE;
				break;
			default:
				// Covers every value other than 1, 2, 5, 8, 9 and 10.
				share= Share.WX_SESSION;
		}
		return share;
	}
    
    /**
     * Shared by both share paths. Result 23 is sent with a success message and 24 with a failure
     * message: 0 is a success, every other code a failure.
     */
    NdCallbackListener<String> callback  = new NdCallbackListener<String>() {
		
		@Override
		public void callback(int code, String data) {
			// 0 成功，-12 用户取消，-60004 分享失败
			if (code == 0){
				U8SDK.getInstance().onResult(23, "plugin share:" + "share successfully.");
			}else if (code == -12){
				// A user cancel still reports failure code 24, only with its own message.
				U8SDK.getInstance().onResult(24, "plugin share:" + "share failed. user canceled.");
			}else{
				// Any other non-zero code, e.g. -60004, appends the SDK's data string to the
				// failure message.
				U8SDK.getInstance().onResult(24, "plugin share:" + "share failed." + data);
			}
			
		}
	};

	@Override
	public void login(int loginType) {
		Log.i("NDHWSDK","begin NDHWSDK login"+loginType);
		// loginType is only logged; every login takes the same non-switch path.
		NDHWSDK.getInstance().login(context,false);
	}

	@Override
	public void share(int platType, String title, String titleUrl, String content, String imgUrl, String imgPath) {

	}




	/**
	 * 账号绑定管理
	 */
	@Override
	public void openVipCenter() {
		// The user center is opened on the UI thread of the U8SDK context, not on the Activity
		// held by this object.
		U8SDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NdOverseasSdk.openUserCenter(U8SDK.getInstance().getContext(),
						new NdCallbackListener<NdUserInfo>() {
							@Override
							public void callback(int code, NdUserInfo userInfo) {
								// -16 with user info is an account switch (0 only means the user
								// center was closed). Result 4 is sent before onSwitchAccount
								// receives the encoded login.
								if (code == -16 && userInfo != null) {
									U8SDK.getInstance().onResult(4, "switch account success.");
									String loginResult = NDHWSDK.getInstance().encodeLoginResult(userInfo.getUin(), userInfo.getNickName(), userInfo.getSessionId());
									U8SDK.getInstance().onSwitchAccount(loginResult);

								}
							}

						});
			}

		});

	}

	/**
	 * 获取绑定信息
	 */
	@Override
	public String getBindInfo() {

		// No current user, or a null third-party list, gives an empty string; an empty list gives
		// "[]".
		if (NdOverseasSdk.getUserInfo() != null) {

			HashMap<Platform, String> thirdlist = NdOverseasSdk.getUserInfo().getThirdAccountList();
			if (thirdlist != null) {
				JSONArray bindJsonList = new JSONArray();

				for (Map.Entry<Platform, String> entry : thirdlist.entrySet()) {
					Platform mapKey = entry.getKey();
					JSONObject jsonobjct = new JSONObject();
					try {
						// Each entry becomes {"platform": platform name, "nickname": linked
						// nickname}; the map's iteration order sets the array order.
						jsonobjct.put("platform", mapKey.getName());
						jsonobjct.put("nickname", entry.getValue());
						bindJsonList.put(jsonobjct);

					} catch (JSONException e) {
						// An entry whose put fails is left out and the rest are still returned.
						e.printStackTrace();
					}

				}
				Log.d("s6", "bindlist ---" + bindJsonList.toString());

				return bindJsonList.toString();
			}
		}
		return "";

	}


}
