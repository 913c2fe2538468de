/*
 * Runs the in-app payment screen. It loads purchasable packages from the server into up to three
 * tabs and drives a purchase through server order creation, the billing library and server
 * confirmation. Every server call goes through a VtcConnection, whose replies come back to
 * onPostExecuteSuccess or onPostExecuteError tagged with a TypeActionConnection. The purchase path
 * runs in this order: a buy click stores clickItem and creates an order; the order reply stores
 * orderNo, sends a START tracking payload (kept in objCache) and launches the purchase;
 * onProductPurchased then confirms with the server. Two preference-backed queues survive restarts:
 * a per-username list of confirm requests, and a ",,"-separated PAYMENT_CACHE of FINISH tracking
 * payloads that is drained one entry per successful send.
 */
package com.dorbetor.intecom.vtc.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbetor.intecom.vtc.adapter.AdtPayment;
import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.Device;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.connection.VtcConnection;
import com.dorbetor.intecom.vtc.connection.VtcHttpConnection;
import com.dorbetor.intecom.vtc.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.enums.TypeActionHitActivity;
import com.dorbetor.intecom.vtc.fragment.FMHistory;
import com.dorbetor.intecom.vtc.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.model.IapItem;
import com.dorbetor.intecom.vtc.tracking.SDKManager;
import com.dorbetor.intecom.vtc.util.LanguageUtil;
import com.dorbetor.intecom.vtc.util.Util;
import com.dorbetor.intecom.vtc.vtclogin.R_2;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays four callback roles: click handling for the tab and toolbar buttons, list item clicks
 * (left empty), server replies through RequestListener, and purchase events from the billing
 * library.
 */
public class Payment extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RequestListener, BillingProcessor.IBillingHandler {

	/**
	 * Passed to every BillingProcessor created in the buy handler inside initData.
	 */
	private static final String LICENSE_KEY = null; // PUT YOUR MERCHANT KEY
													// HERE;
	private Context mContext;
	private Activity activity;
	/**
	 * Static so that initcloseShop can finish the screen without an instance. It holds whichever
	 * Payment ran onCreate most recently.
	 */
	private static Activity mActivity;
	private FirebaseAnalytics mFirebaseAnalytics;
	private AdtPayment mAdapter;
	private ListView lstService;
	private TextView tvUserName, tvVcoin, tvTitileVcoin;
	private Button btnNormal, btnMonthCard, btnIap, btnClose, btnPolicy,
			btnGuide, btnBack, btnHistory;
	private WebView webView;
	/**
	 * Screen size in pixels, taken in initController. Width greater than height is treated as
	 * landscape, which decides the tab arrows and whether the policy and guide buttons show text.
	 */
	private int mwidth;
	private int mheight;
	private RelativeLayout loutContainerView;
	private RelativeLayout loutAbove;
	/**
	 * Key of the last package the user tapped. Result code 2 in onActivityResult sends it to
	 * initCreateOrder again.
	 */
	private String itemKey = "";
	private String policyLink = "";
	private String guideLink = "";
	private String webviewData;
	private VtcConnection vtcConnection;
	private String accountID = "";
	/**
	 * Each array stays null until handleData finds a non-empty "packages" array for its tab.
	 * onClick hides the list when the chosen tab's array is null.
	 */
	private JSONArray jsonArrayNormal, jsonArrayCard, jsonArrayIAP;
	/**
	 * Filled from the create-order reply; an empty or "null" reply keeps the previous value.
	 * initConfirmPurchase later sends it as the "uuid" of the confirmation.
	 */
	private String orderNo = "";
	/**
	 * Copies of the last confirmation query map and body. initConfirmPurchase serialises them with
	 * Gson into the per-user IAP cache.
	 */
	private Map<String, String> mapLocalPurchase = new HashMap<>();
	private JSONObject objLocalConfirm= new JSONObject();
	/**
	 * JSON text of the last START_PAY_STORE tracking payload. onProductPurchased queues it in
	 * PAYMENT_CACHE and resends it as the FINISH payload, so it must be set by a successful order
	 * creation before a purchase completes.
	 */
	private String objCache;
	/**
	 * Description of the tapped package, copied into each IAP cache entry.
	 */
	private String iapDescriptionItem;

	/**
	 * Recreated on every buy click and released before it is replaced and in onDestroy, so at most
	 * one processor is bound at a time.
	 */
	private BillingProcessor bp = null;
	/**
	 * Package last tapped. When order creation succeeds, its mappingKeyGoogle is the product id
	 * passed to bp.purchase.
	 */
	private PaymentItem clickItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or the lookups find nothing.
		setContentView(R_2.layout.sdk_ui_payment_type);
		activity = this;
		mContext = this;
		// The static copy is overwritten each time a new Payment screen is created.
		mActivity = this;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Common.showLog("--------------------"
				+ Common.getPreferenceUtil(mContext).getValueString(
				VTCString.ACCOUNT_ID));
		// loutContainerView is the host that the history fragment replaces. loutAbove is made
		// clickable when a purchase completes and unclickable again when any server reply arrives.
		loutContainerView = (RelativeLayout) findViewById(R_2.id.lout_Container_View);
		loutAbove = (RelativeLayout) findViewById(R_2.id.lout_Above);
		initController();
	}

	private void initController() {
		// Binds the views, reads the app version, starts the three start-up server requests and
		// measures the screen. A view missing from the layout would fail here on its first use.
		lstService = (ListView) findViewById(R_2.id.lst_service);

		Common.showLog("Game Version: " + Util.GAME_VERSION);
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// Stored in the shared static Util.CODE_VERSION. If the package lookup fails, the
			// previous value stays.
			Util.CODE_VERSION = pInfo.versionName;
			Common.showLog("Version Code: " + Util.CODE_VERSION);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		btnBack = (Button) findViewById(R_2.id.btn_Back);
		btnBack.setOnClickListener(this);

		tvUserName = (TextView) findViewById(R_2.id.tv_Content_Account);
		tvVcoin = (TextView) findViewById(R_2.id.tv_Content_Vcoin);
		tvTitileVcoin = (TextView) findViewById(R_2.id.tv_Titile_Vcoin);

		// Hide VCoin
		tvVcoin.setVisibility(View.GONE);
		tvTitileVcoin.setVisibility(View.GONE);

		btnNormal = (Button) findViewById(R_2.id.btn_KNB);
		btnNormal.setOnClickListener(this);
		btnMonthCard = (Button) findViewById(R_2.id.btn_MonthCard);
		btnMonthCard.setOnClickListener(this);
		btnIap = (Button) findViewById(R_2.id.btn_IAP);
		btnIap.setOnClickListener(this);
		btnClose = (Button) findViewById(R_2.id.btn_Close);
		btnClose.setOnClickListener(this);
		btnPolicy = (Button) findViewById(R_2.id.btn_Help);
		btnPolicy.setOnClickListener(this);
		btnGuide = (Button) findViewById(R_2.id.btn_Info);
		btnGuide.setOnClickListener(this);
		btnHistory = (Button) findViewById(R_2.id.btn_History);
		btnHistory.setOnClickListener(this);

		webView = (WebView) findViewById(R_2.id.webView_Extend);
		// JavaScript and wide-viewport settings apply to both the policy page and the guide page,
		// since startWebView loads each of them into this one view.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		// Must be built before the init* calls below, because each of them calls onExcuteProcess
		// on it. Passing this as the listener routes every reply back into this activity.
		vtcConnection = new VtcConnection(this, this);

		// Check Game Profile
		initGetGameProfile();

		// Get WAP INFO
		initGetWapInfo();

		// Check Cache List
		initCheckOrderNo();
		// Width and height come from the default display, so they reflect the orientation at
		// creation time only.
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		mwidth = size.x;
		mheight = size.y;

		// App Flyer hit Activity
		Map<String, Object> eventValue = new HashMap<>();
		// Fires the checkout-start event once each time the screen is built.
		eventValue.put("af_initiated_checkout", 1);
		SDKManager.hitActivityAppsFlyer(this,
				"af_initiated_checkout", eventValue);
	}

	private void initCacheIap(String obj, String hashMap) {
		// Save Cache IAP
		Calendar c = Calendar.getInstance();
		// Stamps each cache entry with a local date in dd/MM/yyyy form and a 24-hour time in HH:mm
		// form, for example "05/03/2024" and "14:07".
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat tf = new SimpleDateFormat("HH:mm");
		String formattedDate = df.format(c.getTime()); // Get Day
		String formattedTime = tf.format(c.getTime()); // Get Time
		Gson gson = new Gson();
		// The preference key is the stored username itself, not a fixed constant. For user "abc",
		// the list is kept under key "abc" as a JSON array of IapItem.
		String cacheIap = Common.getPreferenceUtil(activity).getValueString(
				Common.getPreferenceUtil(this).getValueString(
						VTCString.USER_NAME));
		// Both an empty string and the literal text "null" count as no list yet. In that case a
		// one-entry list is started; otherwise the new entry is appended to the stored list.
		if (cacheIap.equals("") || cacheIap.equals("null") ) {
			List<IapItem> lst = new ArrayList<>();
			IapItem item = new IapItem();
			item.setDetail(iapDescriptionItem);
			item.setObj(obj);
			item.setHashMap(hashMap);
			item.setDate(formattedDate);
			item.setTime(formattedTime);
			item.setUserName(Common.getPreferenceUtil(mContext).getValueString(
					VTCString.USER_NAME));
			lst.add(item);
			String json = gson.toJson(lst);
			Common.getPreferenceUtil(activity).setValueString(
					Common.getPreferenceUtil(this).getValueString(
							VTCString.USER_NAME), json);
		} else {
			// A TypeToken is needed because a plain List class would lose the IapItem element type
			// to erasure, and Gson would then return maps.
			List<IapItem> lstArrayList = gson.fromJson(cacheIap,
					new TypeToken<List<IapItem>>() {
					}.getType());
			IapItem item = new IapItem();
			item.setDetail(iapDescriptionItem);
			item.setObj(obj);
			item.setHashMap(hashMap);
			item.setDate(formattedDate);
			item.setTime(formattedTime);
			item.setUserName(Common.getPreferenceUtil(mContext).getValueString(
					VTCString.USER_NAME));
			lstArrayList.add(item);
			String json = gson.toJson(lstArrayList);
			Common.getPreferenceUtil(activity).setValueString(
					Common.getPreferenceUtil(this).getValueString(
							VTCString.USER_NAME), json);
		}
	}

	private void initRemoveCacheIap() {
		// Called when a purchase confirmation succeeds. It drops the newest entry from the
		// per-user IAP list that initCacheIap appended to just before the confirm request was
		// sent.
		Common.showLog("initRemoveCacheIap: "
				+ Common.getPreferenceUtil(activity).getValueString(
						Common.getPreferenceUtil(this).getValueString(
								VTCString.USER_NAME)));
		String cacheIap = Common.getPreferenceUtil(activity).getValueString(
				Common.getPreferenceUtil(this).getValueString(
						VTCString.USER_NAME));
		Gson gson = new Gson();
		List<IapItem> lstArrayList = gson.fromJson(cacheIap,
				new TypeToken<List<IapItem>>() {
				}.getType());
		// Entries are appended at the end, so the last index is the most recent confirmation.
		lstArrayList.remove(lstArrayList.size() - 1);
		String json = gson.toJson(lstArrayList);
		Common.getPreferenceUtil(activity).setValueString(
				Common.getPreferenceUtil(this).getValueString(
						VTCString.USER_NAME), json);
	}

	/**
	 * SAVE CACHE ORDER NUMBER
	 * */
	private void initSaveOrderNo(String obj) {
		// Appends one tracking payload to PAYMENT_CACHE, with every entry followed by ",,". Adding
		// "B" to "A,," gives "A,,B,,".
		Common.showLog("initSaveOrderNo");
		String cacheList = Common.getPreferenceUtil(activity).getValueString(
				"PAYMENT_CACHE");
		cacheList = cacheList + obj + ",,";
		Common.getPreferenceUtil(activity).setValueString("PAYMENT_CACHE",
				cacheList);
	}

	private void initRemoveOrderNo() {
		// Runs after a FINISH send succeeds. It drops the head of PAYMENT_CACHE and, while entries
		// remain, sends one more FINISH, whose own success calls this again.
		Common.showLog("initRemoveOrderNo: "
				+ Common.getPreferenceUtil(activity).getValueString(
						"PAYMENT_CACHE"));
		String cacheList = Common.getPreferenceUtil(activity).getValueString(
				"PAYMENT_CACHE");
		if (cacheList != null && !cacheList.equals("")
				&& !cacheList.equals("null")) {
			// String.split discards trailing empty strings, so "A,," yields one element and
			// "A,,B,," yields two.
			String[] paymentlists = cacheList.split(",,");
			List<String> listCache = new ArrayList<>();
			for (int i = 0; i < paymentlists.length; i++) {
				listCache.add(paymentlists[i]);
				Common.showLog(i + " ----- " + paymentlists[i]);
			}
			// Removing the last element makes a single cached entry count as empty. For "A,," the
			// list becomes empty and the key is removed.
			listCache.remove(listCache.size() - 1);

			if (listCache.size() > 0) {
				initHitActionPayment("FINISH_PAY_STORE",
						listCache.get(0), "");
				// The stored text keeps everything after the first ",,". For example, "A,,B,,"
				// becomes "B,,".
				Common.getPreferenceUtil(activity).setValueString(
						"PAYMENT_CACHE",
						cacheList.substring(
								cacheList.indexOf(",,") + 2,
								cacheList.length()));
			} else {
				Common.getPreferenceUtil(activity).removeValueString(
						"PAYMENT_CACHE");
			}
		}
	}

	private void initCheckOrderNo() {
		// Called once from initController. If payloads are still queued from an earlier session,
		// it resends the first as FINISH_PAY_STORE, and that send's success starts the removal
		// chain in initRemoveOrderNo.
		Common.showLog("initCheckOrderNo: "
				+ Common.getPreferenceUtil(activity).getValueString(
						"PAYMENT_CACHE"));
		String cacheList = Common.getPreferenceUtil(activity).getValueString(
				"PAYMENT_CACHE");
		if (cacheList != null && !cacheList.equals("")
				&& !cacheList.equals("null")) {
			String[] paymentlists = cacheList.split(",,");
			List<String> listCache = new ArrayList<>();
			for (int i = 0; i < paymentlists.length; i++) {
				listCache.add(paymentlists[i]);
			}
			initHitActionPayment("FINISH_PAY_STORE", listCache.get(0), "");
		}
	}

	/**
	 * HIT ACTION PAYMENT
	 * */
	private void initHitActionPayment(String typeExtend, String obj,
			String orderNumber) {
		// Builds a full tracking payload, but only the START path sends it. The FINISH path sends
		// the cached JSON given in obj with activityTypeExtend rewritten, and any other typeExtend
		// sends nothing.
		JSONObject jsonObject, jsonTrackingModel;
		try {
			jsonTrackingModel = new JSONObject();
			jsonTrackingModel.put("gaTrackingId",
					Common.getPreferenceUtil(mContext).getValueString("GA_ID"));
			jsonTrackingModel.put("gaClientId",
					Common.getPreferenceUtil(mContext).getValueString(
							"GA_CLIENT_ID"));
			jsonTrackingModel.put("hitType", "event");
			jsonObject = new JSONObject();
			jsonObject.put("activityType",
					TypeActionHitActivity.TYPE_ACTION_OTHER
							.getValuesTypeAction());
			// The payload carries the upper-cased value, while the branch tests below compare the
			// argument exactly as passed.
			jsonObject.put("activityTypeExtend", typeExtend.toUpperCase());

			jsonObject.put("accountName", Common.getPreferenceUtil(this)
					.getValueString(VTCString.USER_NAME));
			jsonObject.put("accountId", Common.getPreferenceUtil(this)
					.getValueString(VTCString.ACCOUNT_ID));
			jsonObject.put("orderNo", orderNumber);
			jsonObject
					.put("clientId", Common.getPreferenceUtil(mContext)
							.getValueString("CLIENT_ID"));
			// Every request body in this class uses the same deviceType constant, 4.
			jsonObject.put("deviceType", 4);
			jsonObject.put("deviceToken", Common
					.getPreferenceUtil(mContext).getValueString("DeviceToken"));
			jsonObject.put("manufacture", Device.Manufacturer);
			jsonObject.put("modelName", Device.Model);
			jsonObject.put("adsId", Common
					.getPreferenceUtil(mContext).getValueString("AdsID"));
			jsonObject.put("operatingSystem",
					VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
			jsonObject.put("operatingSystemVersion", Device.AndroidVersion);
			jsonObject.put("utm",
					Common.getPreferenceUtil(mContext).getValueString("url_install"));
			// The cast picks the Object overload of put. With a null value, org.json stores no
			// mapping, so the sent payload has no agency key.
			jsonObject.put("agency", (String) null);
			jsonObject.put("trackingModel", jsonTrackingModel);
			jsonObject.put("screenResolution", VTCString.SCREEN_RESOLUTION);
			jsonObject.put("gameVersion", VTCString.VERSION_NAME);
			jsonObject.put("sdkVersion", VTCString.SDK_VERSION);
			jsonObject.put("bundleId", VTCString.PACKAGE_NAME);
			jsonObject.put("direct", Util.DOWNLOAD_TYPE);
			Common.showLog("hitActivityServer:---" + jsonObject);

			if (vtcConnection != null) {
				if (typeExtend.equals("START_PAY_STORE")) {
					vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_PAYMENT_START_STEP,
							"/sdk/app/activity", jsonObject,
							true, false, "");
					// Saved only after the START request is issued. onProductPurchased reuses this
					// text as both the queued and the sent FINISH payload.
					objCache = jsonObject.toString();
				} else if (typeExtend.equals("FINISH_PAY_STORE")) {
					Common.showLog("initHitActionPayment: " + obj);
					// A cached entry that is not valid JSON throws here. The outer catch logs it
					// and nothing is sent, so that entry stays queued.
					JSONObject objectCache = new JSONObject(obj);
					objectCache.put("activityTypeExtend", "FINISH_PAY_STORE");
					vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_PAYMENT_FINISH_STEP,
							"/sdk/app/activity",
							objectCache, true, false, "");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * GET GAME PROFILE
	 * */
	private void initGetGameProfile() {
		// Fetches the package catalogue. The reply arrives as TYPE_ACTION_GET_PACKAGE_GAME, and a
		// non-empty reply goes to handleData, which fills the tabs.
		Map<String, String> mapGameProfile = new HashMap<>();
		mapGameProfile.put("client_id", VTCString.CLIENT_ID);
		mapGameProfile.put("game_version", VTCString.VERSION_NAME);
		mapGameProfile.put("game_version", VTCString.VERSION_NAME);
		mapGameProfile.put("device_type", String.valueOf(4));
		mapGameProfile.put("bundle_id", getPackageName());
		mapGameProfile.put("direct", String.valueOf(Util.DOWNLOAD_TYPE));
		mapGameProfile.put("bundle_id", getPackageName());
		mapGameProfile.put("direct", String.valueOf(Util.DOWNLOAD_TYPE));
		mapGameProfile.put("username", Common.getPreferenceUtil(this)
				.getValueString(VTCString.USER_NAME));

		JSONObject objGetGameProfile;
		try {
			objGetGameProfile = new JSONObject();
			objGetGameProfile.put("manufacture", Device.Manufacturer);
			objGetGameProfile.put("modelName", Device.Model);
			objGetGameProfile.put("operatingSystem",
					VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
			objGetGameProfile.put("operatingSystemVersion",
					Device.AndroidVersion);
			objGetGameProfile.put("clientId", VTCString.CLIENT_ID);
			objGetGameProfile.put("deviceToken", VTCString.DEVICE_TOKEN);
			objGetGameProfile.put("deviceType", 4);
			objGetGameProfile.put("accountId", Common.getPreferenceUtil(this)
					.getValueString(VTCString.ACCOUNT_ID));
			objGetGameProfile.put("accountName", Common.getPreferenceUtil(this)
					.getValueString(VTCString.USER_NAME));
			objGetGameProfile.put("screenResolution",
					VTCString.SCREEN_RESOLUTION);
			objGetGameProfile.put("gameVersion", VTCString.VERSION_NAME);
			objGetGameProfile.put("sdkVersion", VTCString.SDK_VERSION);
			objGetGameProfile.put("bundle_id", getPackageName());
			objGetGameProfile.put("direct", Util.DOWNLOAD_TYPE);
			Common.showLog("objGetGameProfile" + objGetGameProfile.toString());

			// The stored access token is sent as a Bearer authorization header. The same pattern
			// is used for the wapinfo, create-order and confirm requests.
			String authorization = "Bearer "
					+ Common.getPreferenceUtil(mContext).getValueString(
							VTCString.ACCESS_TOKEN);
			// The encoded map is appended to the path as the query, and the JSON object goes as
			// the body.
			vtcConnection.onExcuteProcess(
					TypeActionConnection.TYPE_ACTION_GET_PACKAGE_GAME,
					"/sdk/manage/game-packages"
							+ VtcHttpConnection.urlEncodeUTF8(mapGameProfile),
					objGetGameProfile, false, true, authorization);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * HANDLE DATA GET FROM SERVER
	 * */
	private void handleData(JSONObject jsonObject) {
		// Shows a tab button only for sections whose "packages" array is non-empty and uses each
		// section's "title" as the button text. IAP is selected first when present. In landscape,
		// the first visible tab of normal, monthCard and IAP gets the white arrow and its list
		// loaded. For example, in landscape with both normal and IAP packages, IAP is marked
		// selected but the list ends up showing the normal packages.
		Common.showLog("handleData: " + jsonObject.toString());
		JSONObject data = jsonObject;
		JSONObject iapJson;

		if (data != null) {
			if (data.optJSONObject("inAppPurchase") != null) {
				iapJson = data.optJSONObject("inAppPurchase");
				JSONArray packageIap = iapJson.optJSONArray("packages");
				if (packageIap != null) {
					if (packageIap.length() > 0) {
						btnIap.setVisibility(View.VISIBLE);
						btnIap.setText(iapJson.optString("title"));
						jsonArrayIAP = packageIap;
					}
				}
			}
			// The normal and month-card tabs come the same way from the "normal" and "monthCard"
			// sections.
			JSONObject normalJson = data.optJSONObject("normal");
			if (normalJson != null && normalJson.optJSONArray("packages") != null
					&& normalJson.optJSONArray("packages").length() > 0) {
				btnNormal.setVisibility(View.VISIBLE);
				btnNormal.setText(normalJson.optString("title"));
				jsonArrayNormal = normalJson.optJSONArray("packages");
			}
			JSONObject cardJson = data.optJSONObject("monthCard");
			if (cardJson != null && cardJson.optJSONArray("packages") != null
					&& cardJson.optJSONArray("packages").length() > 0) {
				btnMonthCard.setVisibility(View.VISIBLE);
				btnMonthCard.setText(cardJson.optString("title"));
				jsonArrayCard = cardJson.optJSONArray("packages");
			}

			if (btnIap.getVisibility() == View.VISIBLE) {
				btnNormal.setSelected(false);
				btnMonthCard.setSelected(false);
				btnIap.setSelected(true);
				initData(jsonArrayIAP);
			}

			// This block runs after the IAP selection above, so in landscape its initData call
			// replaces the list that the IAP block loaded.
			if (mwidth > mheight) {
				if (btnNormal.getVisibility() == View.VISIBLE) {
					btnNormal.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R_2.drawable.sdk_ic_arrow_right_white, 0);
					initData(jsonArrayNormal);
				} else if (btnMonthCard.getVisibility() == View.VISIBLE) {
					btnMonthCard.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R_2.drawable.sdk_ic_arrow_right_white, 0);
					initData(jsonArrayCard);
				} else if (btnIap.getVisibility() == View.VISIBLE) {
					btnIap.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R_2.drawable.sdk_ic_arrow_right_white, 0);
					initData(jsonArrayIAP);
				}
			}
		}

		// Set Policy Link
		if (data.optString("termTitle").equals("null")
				|| data.optString("termTitle").equals("")) {
			btnPolicy.setVisibility(View.GONE);
		} else {
			if (mwidth < mheight) {
				btnPolicy.setText("");
			} else {
				btnPolicy.setText(data.optString("termTitle"));
			}
			policyLink = data.optString("termContent");
			btnPolicy.setVisibility(View.VISIBLE);
		}

		// Set Guide Link
		if (data.optString("guideTitle").equals("null")
				|| data.optString("guideTitle").equals("")) {
			btnGuide.setVisibility(View.GONE);
		} else {
			if (mwidth < mheight) {
				btnGuide.setText("");
			} else {
				btnGuide.setText(data.optString("guideTitle"));
			}
			guideLink = data.optString("guideContent");
			btnGuide.setVisibility(View.VISIBLE);
		}

		// optString never returns null, so the outcome rests on optInt. A missing or non-numeric
		// "vcoin" reads as 0 and hides both balance views.
		if (data.optString("vcoin") != null
				&& data.optInt("vcoin") == 1) { // Get Vcoin
			tvVcoin.setVisibility(View.VISIBLE);
			tvTitileVcoin.setVisibility(View.VISIBLE);
		} else {
			tvVcoin.setVisibility(View.GONE);
			tvTitileVcoin.setVisibility(View.GONE);
		}

		// Same rule as the balance: only a value of 1 shows the history button.
		if (data.optString("showTransactionHistory") != null
				&& data.optInt("showTransactionHistory") == 1) { // Get
																	// Transaction
																	// History
			btnHistory.setVisibility(View.VISIBLE);
		} else {
			btnHistory.setVisibility(View.GONE);
		}

	}

	private void initData(JSONArray jsonArrayPackage) {
		// Rebuilds the whole list from one tab's package array. Missing fields become "" or 0
		// through the opt* getters. A new adapter replaces the old one on every call.
		List<PaymentItem> lst = new ArrayList<>();
		PaymentItem service;
		for (int i = 0; i < jsonArrayPackage.length(); i++) {
			service = new PaymentItem();
			service.setName(jsonArrayPackage.optJSONObject(i).optString("name"));
			service.setDescription(jsonArrayPackage.optJSONObject(i).optString(
					"description"));
			service.setPromotion(jsonArrayPackage.optJSONObject(i).optInt(
					"promotionalPercent"));
			service.setImageUrl(jsonArrayPackage.optJSONObject(i).optString(
					"imageUrl"));
			service.setKey(jsonArrayPackage.optJSONObject(i).optString("key"));
			service.setPriceGold(jsonArrayPackage.optJSONObject(i).optInt(
					"priceGold"));
			service.setPriceVcoin(jsonArrayPackage.optJSONObject(i).optInt(
					"priceVcoin"));
			service.setPriceUsd(jsonArrayPackage.optJSONObject(i).optInt(
					"priceUsd"));
			service.setPriceVnd(jsonArrayPackage.optJSONObject(i).optInt(
					"priceVnd"));
			service.setCurrency(jsonArrayPackage.optJSONObject(i).optString(
					"currency"));
			service.setTotalGold(jsonArrayPackage.optJSONObject(i).optInt(
					"totalGold"));
			service.setMoneyScale(jsonArrayPackage.optJSONObject(i).optInt(
					"moneyScale"));
			service.setMappingKeyGoogle(jsonArrayPackage.optJSONObject(i)
					.optString("mappingKeyGoogle"));
			service.setPackageType(jsonArrayPackage.optJSONObject(i).optInt(
					"packageType"));
			service.setPackagePaymentType(jsonArrayPackage.optJSONObject(i)
					.optInt("packagePaymentType"));
			service.setContent(jsonArrayPackage.optJSONObject(i).optString(
					"content"));
			service.setPromotionalText(jsonArrayPackage.optJSONObject(i)
					.optString("promotionalText"));
			lst.add(service);
		}

		mAdapter = new AdtPayment(this, R_2.layout.sdk_row_payment_type, lst);
		lstService.setAdapter(mAdapter);

		// The buy handler is attached to each new adapter, so it applies to whichever tab is
		// currently shown.
		mAdapter.setOnClickItemBuy(new AdtPayment.onClickItemBuy() {

			@Override
			public void onClickBuy(PaymentItem item) {
				// The previous processor is released before replacement so that an earlier
				// purchase's processor does not stay bound.
				if (bp != null)
					bp.release();
				// Creating the processor does not start a purchase. bp.purchase runs only when the
				// create-order reply succeeds in onPostExecuteSuccess.
				bp = new BillingProcessor(mContext, LICENSE_KEY, Payment.this);
				clickItem = item;
				itemKey = item.getKey();
				Common.showLog("only IAP");
				initCreateOrder(itemKey);
				// Set after the order request is issued. It is read only later, when initCacheIap
				// writes the confirmation entry.
				iapDescriptionItem = item.getDescription();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Routes the toolbar and tab buttons by view id. Back and Close first dismiss an open
		// WebView and only finish the screen when none is showing.
		int i = v.getId();
		if (i == R_2.id.btn_Back || i == R_2.id.btn_Close) {
			if (webView.getVisibility() == View.GONE) {
				finish();
			} else {
				webView.setVisibility(View.GONE);
			}

		} else if (i == R_2.id.btn_KNB) {
			if (jsonArrayNormal == null) {
				lstService.setVisibility(View.GONE);
			} else {
				initData(jsonArrayNormal);
				lstService.setVisibility(View.VISIBLE);
			}

			btnNormal.setSelected(true);
			btnMonthCard.setSelected(false);
			btnIap.setSelected(false);
			// In landscape, the chosen tab gets the white arrow and the other two get the plain
			// arrow. The same pattern repeats for the other two tabs.
			if (mwidth > mheight) {
				btnNormal.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R_2.drawable.sdk_ic_arrow_right_white, 0);
				btnMonthCard.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R_2.drawable.sdk_ic_arrow_right, 0);
				btnIap.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R_2.drawable.sdk_ic_arrow_right, 0);
			}

		} else if (i == R_2.id.btn_MonthCard) {
			if (jsonArrayCard == null) {
				lstService.setVisibility(View.GONE);
			} else {
				initData(jsonArrayCard);
				lstService.setVisibility(View.VISIBLE);
			}

			btnNormal.setSelected(false);
			btnMonthCard.setSelected(true);
			btnIap.setSelected(false);
			if (mwidth > mheight) {
				btnNormal.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R_2.drawable.sdk_ic_arrow_right, 0);
				btnIap.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R_2.drawable.sdk_ic_arrow_right, 0);
				btnMonthCard.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R_2.drawable.sdk_ic_arrow_right_white, 0);
			}
		} else if (i == R_2.id.btn_IAP) {
			if (jsonArrayIAP == null) {
				lstService.setVisibility(View.GONE);
			} else {
				initData(jsonArrayIAP);
				lstService.setVisibility(View.VISIBLE);
			}

			btnNormal.setSelected(false);
			btnMonthCard.setSelected(false);
			btnIap.setSelected(true);
			if (mwidth > mheight) {
				btnNormal.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R_2.drawable.sdk_ic_arrow_right, 0);
				btnMonthCard.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R_2.drawable.sdk_ic_arrow_right, 0);
				btnIap.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R_2.drawable.sdk_ic_arrow_right_white, 0);
			}

		} else if (i == R_2.id.btn_Help) {
			// An empty or "null" link shows a short "coming soon" notice instead of opening the
			// WebView. The guide button below follows the same rule.
			if (policyLink == null || policyLink.equals("")
					|| policyLink.equals("null")) {
				Crouton.makeText(
						this,
						getResources().getString(R_2.string.sdk_comming_soon),
						Style.INFO).show();

			} else {
				webView.setVisibility(View.VISIBLE);
				startWebView(mContext, webView, policyLink);
			}

		} else if (i == R_2.id.btn_Info) {
			if (guideLink == null || guideLink.equals("")
					|| guideLink.equals("null")) {
				Crouton.makeText(
						this,
						getResources().getString(R_2.string.sdk_comming_soon),
						Style.INFO).show();
			} else {
				webView.setVisibility(View.VISIBLE);
				startWebView(mContext, webView, guideLink);
			}

		} else if (i == R_2.id.btn_History) {
			// Create new fragment and transaction
			Fragment newFragment = new FMHistory();
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.setCustomAnimations(R_2.anim.pop_enter, R_2.anim.pop_exit);
			transaction.replace(R_2.id.lout_Container_View, newFragment);
			// The history fragment is put on the back stack, but onBackPressed still calls finish,
			// so Back closes the whole screen.
			transaction.addToBackStack(null);
			transaction.commit();

		}
	}

	@Override
	public void onBackPressed() {
		// finish runs after the default handling, so the screen closes even when the default
		// handling only popped a fragment.
		super.onBackPressed();
		finish();
	}

	/**
	 * Purchases are started through the adapter's buy callback set in initData, not through list
	 * item clicks.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long l) {

	}

	/**
	 * GET WAP INFO
	 * */
	private void initGetWapInfo() {
		// Fetches the account summary. A successful reply fills the account name, accountID and
		// the balance text. On error, only an invalid-token code produces the login popup.
		Map<String, String> mapWapInfo = new HashMap<>();
		mapWapInfo.put(VTCString.USER_NAME,
				Common.getPreferenceUtil(this).getValueString(
						VTCString.USER_NAME));
		mapWapInfo.put(VTCString.ACCESS_TOKEN,
				Common.getPreferenceUtil(this).getValueString(
						VTCString.ACCESS_TOKEN));

		JSONObject objGetWapInfo;
		try {
			objGetWapInfo = new JSONObject();
			objGetWapInfo.put("manufacture", Device.Manufacturer);
			objGetWapInfo.put("modelName", Device.Model);
			objGetWapInfo.put("operatingSystem",
					VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
			objGetWapInfo.put("operatingSystemVersion",
					Device.AndroidVersion);
			objGetWapInfo.put("clientId", VTCString.CLIENT_ID);
			objGetWapInfo.put("deviceToken", VTCString.DEVICE_TOKEN);
			objGetWapInfo.put("deviceType", 4);
			objGetWapInfo.put("accountId", Common.getPreferenceUtil(this)
					.getValueString(VTCString.ACCOUNT_ID));
			objGetWapInfo.put("accountName", Common.getPreferenceUtil(this)
					.getValueString(VTCString.USER_NAME));
			objGetWapInfo.put("screenResolution",
					VTCString.SCREEN_RESOLUTION);
			objGetWapInfo.put("gameVersion", VTCString.VERSION_NAME);
			objGetWapInfo.put("sdkVersion", VTCString.SDK_VERSION);
			objGetWapInfo.put("bundleId", getPackageName());
			objGetWapInfo.put("direct", Util.DOWNLOAD_TYPE);
			Common.showLog("objGetWapInfo" + objGetWapInfo.toString());
			String authorization = "Bearer "
					+ Common.getPreferenceUtil(mContext).getValueString(
							VTCString.ACCESS_TOKEN);
			Common.showLog("authorization Order");
			vtcConnection.onExcuteProcess(
					TypeActionConnection.TYPE_ACTION_GET_WAP_INFO,
					"/sdk/account/wapinfo"
							+ VtcHttpConnection.urlEncodeUTF8(mapWapInfo),
					objGetWapInfo, true, true, authorization);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * CREATE ORDER TO GET ORDER NUMBER
	 * */
	private void initCreateOrder(String packageID) {
		// Asks the server for an order number for the tapped package. packageID is the package
		// key. A successful reply launches the billing purchase for clickItem, and result code 2
		// calls this again with itemKey.
		Map<String, String> mapCreateOrder = new HashMap<>();
		mapCreateOrder.put("username", Common.getPreferenceUtil(mContext)
				.getValueString(VTCString.USER_NAME));
		mapCreateOrder.put("access_token", Common.getPreferenceUtil(mContext)
				.getValueString(VTCString.ACCESS_TOKEN));
		mapCreateOrder.put("bundle_id", getPackageName());
		mapCreateOrder.put("direct", String.valueOf(Util.DOWNLOAD_TYPE));

		JSONObject objCreateOrder;
		try {
			objCreateOrder = new JSONObject();
			objCreateOrder.put("manufacture", Device.Manufacturer);
			objCreateOrder.put("modelName", Device.Model);
			objCreateOrder.put("operatingSystem",
					VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
			objCreateOrder.put("operatingSystemVersion",
					Device.AndroidVersion);
			objCreateOrder.put("utm", Common.getPreferenceUtil(mContext)
					.getValueString("url_install"));
			objCreateOrder.put("clientId", VTCString.CLIENT_ID);
			objCreateOrder.put("deviceToken", VTCString.DEVICE_TOKEN);
			objCreateOrder.put("deviceType", 4);
			objCreateOrder.put("packageId", packageID);
			objCreateOrder.put("clientIp", VTCString.DEVICE_IP);
			objCreateOrder.put("accountId", Common.getPreferenceUtil(mContext)
					.getValueString(VTCString.ACCOUNT_ID));
			objCreateOrder.put("authenType", Common
					.getPreferenceUtil(mContext).getValueString(
							VTCString.AUTHEN_TYPE));
			// Unlike the tracking payload, this body reads the ads id and device token from
			// VTCString constants rather than from preferences.
			objCreateOrder.put("adsId", VTCString.AdsID);
			objCreateOrder.put("accountName", Common.getPreferenceUtil(mContext)
					.getValueString(VTCString.USER_NAME));
			objCreateOrder.put("screenResolution",
					VTCString.SCREEN_RESOLUTION);
			objCreateOrder.put("gameVersion", VTCString.VERSION_NAME);
			objCreateOrder.put("sdkVersion", VTCString.SDK_VERSION);
			objCreateOrder.put("bundleId", getPackageName());
			objCreateOrder.put("direct", Util.DOWNLOAD_TYPE);
			Common.showLog("Create Order Object" + objCreateOrder.toString());
			String authorization = "Bearer "
					+ Common.getPreferenceUtil(mContext).getValueString(
							VTCString.ACCESS_TOKEN);
			Common.showLog("authorization Order");
			vtcConnection.onExcuteProcess(
					TypeActionConnection.TYPE_ACTION_CREATE_ORDER,
					"/sdk/transaction/createorderpayment"
							+ VtcHttpConnection.urlEncodeUTF8(mapCreateOrder),
					objCreateOrder, true, true, authorization);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * CALLBACK ON POST EXECUTE ERROR
	 * */
	@Override
	public void onPostExecuteError(TypeActionConnection keyType,
			String errorcode, String msg, String info, String reponseFullData) {
		// Handles failures per request type. A failed START or FINISH send is ignored, so queued
		// PAYMENT_CACHE entries stay for the next time the screen opens. Failures of confirm,
		// package and other types fall to the generic payment-failed message, and the per-user IAP
		// entry is left in place.
		Common.showLog("error " + keyType.toString() + " ---at----------"
				+ info);
		loutAbove.setClickable(false);
		if (keyType == TypeActionConnection.TYPE_ACTION_RECONFIRM_ORDER) {
			Common.getPreferenceUtil(this).removeValueString("hashmapIap");
			Common.getPreferenceUtil(this).removeValueString("objIap");
		} else if (keyType == TypeActionConnection.TYPE_ACTION_CREATE_ORDER) {
			// Either invalid-token code opens the login popup, whose OK button returns result 1 to
			// the caller. Any other create-order error shows the server message, with the
			// payment-failed text as the second argument.
			if (errorcode.equals(Util.INVALID_ACCESS_TOKEN)
					|| errorcode.equals(Util.INVALID_ACCESS_TOKEN_BILLING)) {
				showLoginPopup(msg);
			} else {
				LanguageUtil.makeText(this, msg,
						getString(R_2.string.sdk_payment_fail));
			}
		} else if (keyType == TypeActionConnection.TYPE_ACTION_PAYMENT_START_STEP
				|| keyType == TypeActionConnection.TYPE_ACTION_PAYMENT_FINISH_STEP) {
			/*** DO NOTHING ***/
		} else if (keyType == TypeActionConnection.TYPE_ACTION_GET_WAP_INFO) {
			if (errorcode.equals(Util.INVALID_ACCESS_TOKEN)
					|| errorcode.equals(Util.INVALID_ACCESS_TOKEN_BILLING)) {
				showLoginPopup(msg);
			}

		} else {
			LanguageUtil.makeText(this, getString(R_2.string.sdk_payment_fail));
		}

	}

	/**
	 * CALLBACK ON POST EXECUTE SUCCESS
	 * */
	@Override
	public void onPostExecuteSuccess(TypeActionConnection keyType,
			String response, String reponseFullData) {
		// Every reply, success or error, resets loutAbove to not clickable.
		loutAbove.setClickable(false);
		Common.showLog("onPostExecuteSuccess " + keyType.toString()
				+ "-at--------" + response);
		switch (keyType) {
		case TYPE_ACTION_PAYMENT_FINISH_STEP:
			Common.showLog("TYPE_ACTION_PAYMENT_FINISH_STEP:" + response);
			// A successful FINISH send is the only trigger that shrinks PAYMENT_CACHE.
			initRemoveOrderNo();
			break;
		case TYPE_ACTION_GET_WAP_INFO:
			try {
				if (response.equals("") || response.equals("null")) {
					// /*** DO NOTHING ***/
				} else {
					JSONObject objectUSer = new JSONObject(response);
					Common.showLog("wapUrl: "
							+ objectUSer.optString("wapUrl"));
					tvUserName.setText(objectUSer
							.optString("accountName"));
					// Kept in accountID. The balance text is built only from the reply's "vcoin"
					// string and the vcoin suffix.
					accountID = objectUSer.optString("accountId");
					if (objectUSer.optString("vcoin") != null) {
						String vcoin = Common.splitByLength(objectUSer
								.optString("vcoin"), 3);
						tvVcoin.setText(vcoin
								+ getResources()
										.getString(R_2.string.sdk_vcoin));
					}
					webviewData = response;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case TYPE_ACTION_CREATE_ORDER:
			Common.showLog("CREATE ORDER-----" + response);
			if (response.equals("") || response.equals("null")) {
				// /*** DO NOTHING ***/
			} else {
				// An empty reply keeps the previous orderNo, so the START payload and the later
				// confirmation may carry an older number.
				orderNo = response;
			}

			// Tracking goes out before the purchase starts, so objCache holds this order's START
			// payload by the time onProductPurchased needs it.
			initHitActionPayment("START_PAY_STORE", "", orderNo);
			Common.showLog("bp.purchase-----" + clickItem.getMappingKeyGoogle());
			if (bp != null) {
				bp.purchase(activity, clickItem.getMappingKeyGoogle());
			}
			break;
		case TYPE_ACTION_CONFIRM_ORDER:
			// The newest IAP cache entry is removed on any successful confirm reply, even one with
			// an empty body.
			initRemoveCacheIap();
			if (response.equals("") || response.equals("null")) {
				// /*** DO NOTHING ***/
			} else {
				Common.showLog("CONFIRM ORDER-----" + response);
				JSONObject objectConfirm;
				String description = null;
				int amount = 0;
				try {
					objectConfirm = new JSONObject(response);
					description = objectConfirm.optString("Description");
					amount = objectConfirm.optInt("Amount");
					// Only a non-empty Description leads to the success popup, which also closes
					// this screen. Otherwise the screen stays open.
					if (!description.equals("") && !description.equals("null")) {
						initShowPopup(description, amount);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case TYPE_ACTION_RECONFIRM_ORDER:
			Common.showLog("TYPE_ACTION_RECONFIRM_ORDER_HASHMAP: "
					+ Common.getPreferenceUtil(this).getValueString(
							"hashmapIap"));
			Common.showLog("TYPE_ACTION_RECONFIRM_ORDER_OBJ: "
					+ Common.getPreferenceUtil(this).getValueString("objIap"));
			// The stored reconfirm keys are cleared before the reply is parsed, so they are gone
			// even when the body is empty.
			Common.getPreferenceUtil(this).removeValueString("hashmapIap");
			Common.getPreferenceUtil(this).removeValueString("objIap");
			if (response.equals("") || response.equals("null")) {
				// /*** DO NOTHING ***/
			} else {
				Common.showLog("CONFIRM ORDER-----" + response);
				JSONObject objectConfirm;
				String description = null;
				int amount = 0;
				try {
					objectConfirm = new JSONObject(response);
					description = objectConfirm.optString("Description");
					amount = objectConfirm.optInt("Amount");
					if (!description.equals("") && !description.equals("null")) {
						initShowPopup(description, amount);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case TYPE_ACTION_GET_PACKAGE_GAME:
			// An empty catalogue hides the list. Otherwise the list is shown and the parsed object
			// goes to handleData.
			if (response.equals("") || response.equals("null")) {
				if (lstService != null) {
					lstService.setVisibility(View.GONE);
				}
			} else {
				if (lstService != null) {
					lstService.setVisibility(View.VISIBLE);
				}
				if (response.equals("null") || response.equals("")) {
					// /*** DO NOTHING ***/
				} else {
					try {
						Common.showLog("TYPE_ACTION_GET_PACKAGE_GAME:"
								+ response);
						JSONObject jsonObject = new JSONObject(response);
						handleData(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing library sees each activity result first. super runs only when a processor
		// exists and the library did not handle the result, and the switch below runs in every
		// case.
		if (bp != null && !bp.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case 1: // Close Activity
			// A result from request code 8 closes the screen when "titileReturn" is "closeview".
			// When it is "forcelogin", the screen sets result 1 first, the same result the login
			// popup's OK button returns.
			if (requestCode == 8) {
				Common.showLog("closeview00");
				String titile = data.getExtras().getString(
						"titileReturn");
				Common.showLog("titileReturn: " + titile);
				if (titile.equals("closeview")) {
					Common.showLog("closeview");
					finish();
				} else if (titile.equals("forcelogin")) {
					setResult(1);
					finish();
				}
			}
			break;
		case 2: // Call init Create Order Again
			if (requestCode == 8) {
				// Reuses itemKey and the existing clickItem and bp, so a successful reply
				// relaunches the same product purchase.
				initCreateOrder(itemKey);
				Common.showLog("initCreateOrder:" + itemKey);
			}
			break;
		case 9: // Transfer Vcoin Success
			if (data != null) {
				initShowPopup(
						String.valueOf(data.getExtras()
								.get("message")), data.getExtras()
								.getInt("amount"));
				// String.valueOf never yields null, so only vcoin >= 0 decides the update. A
				// missing "vcoin" extra reads as 0 and shows a zero balance. initShowPopup has
				// already called finish, so this text change lands on a closing screen.
				if (String.valueOf(SDKManager.userModel.getVcoinBalance()) != null
						&& data.getExtras().getInt("vcoin") >= 0) {
					String vcoin = Common.splitByLength(String.valueOf(data
							.getExtras().getInt("vcoin")), 3);
					tvVcoin.setText(vcoin
							+ getResources().getString(R_2.string.sdk_vcoin));
				}
			}
			break;
		case 10: // Payment By Transfer
			if (data != null) {
				initShowPopup(
						String.valueOf(data.getExtras().get(
								"message")), data.getExtras()
								.getInt("amount"));
			}

			break;
		}
	}

	/**
	 * DID PURCHASE SUCCESSFULLY
	 * */
	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		Common.showLog("onProductPurchased");
		// Marks loutAbove clickable while the server confirmation is pending. The next server
		// reply resets it.
		loutAbove.setClickable(true);
		// Consumed at once, so the same product id can be bought again.
		bp.consumePurchase(productId);

		// Get Receipt Data
		String responseData = details.purchaseInfo.responseData;
		JSONObject objResponseData;
		try {
			objResponseData = new JSONObject(responseData);
			String packageName = objResponseData
					.optString("packageName");
			String purchaseTime = objResponseData
					.optString("purchaseTime");
			String orderId = String
					.valueOf(details.purchaseInfo.purchaseData.orderId);
			String purchaseToken = String
					.valueOf(details.purchaseInfo.purchaseData.purchaseToken);
			Common.showLog("orderID" + orderId);
			Common.showLog("orderID2"
					+ objResponseData.optString("purchaseTime"));
			Common.showLog("responseData" + responseData);
			// Order matters here. The confirmation is cached and sent first, then the START
			// payload is queued in PAYMENT_CACHE before it is sent as FINISH, so a failed FINISH
			// leaves it queued for the next time the screen opens.
			initConfirmPurchase(purchaseToken, orderNo, purchaseTime,
					productId, packageName, orderId);
			initSaveOrderNo(objCache);
			initHitActionPayment("FINISH_PAY_STORE", objCache, "");

			Bundle params = new Bundle();
			params.putString("username",
					Common.getPreferenceUtil(mContext).getValueString(
							VTCString.USER_NAME));
			params.putString("orderNo", orderId);
			params.putString("purchaseTime", purchaseTime);
			params.putString("productId", productId);
			params.putString("packageName", packageName);
			params.putString("device", VTCString.DEVICE_TOKEN);
			mFirebaseAnalytics.logEvent("IAP_ANDROID", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * CONFIRM PURCHASE
	 * */
	private void initConfirmPurchase(String purchaseToken, String orderNo,
			String date, String productID, String packageName, String orderId) {
		// The orderNo parameter hides the field of the same name; its value becomes "uuid". The
		// query carries the username and access token, and the body carries the receipt details.
		// typeIAP is fixed at 2.
		Map<String, String> mapConfirmPurchase = new HashMap<>();
		mapConfirmPurchase.put("username", Common
				.getPreferenceUtil(mContext).getValueString(
						VTCString.USER_NAME));
		mapConfirmPurchase.put("access_token", Common.getPreferenceUtil(
				mContext).getValueString(VTCString.ACCESS_TOKEN));
		JSONObject objConfirm;
		try {
			objConfirm = new JSONObject();
			objConfirm.put("manufacture", Device.Manufacturer);
			objConfirm.put("modelName", Device.Model);
			objConfirm.put("operatingSystem",
					VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
			objConfirm.put("operatingSystemVersion",
					Device.AndroidVersion);
			objConfirm.put("utm", Common
					.getPreferenceUtil(mContext).getValueString(
							"url_install"));
			objConfirm.put("clientId", VTCString.CLIENT_ID);
			objConfirm.put("deviceToken", VTCString.DEVICE_TOKEN);
			objConfirm.put("deviceType", 4);
			objConfirm.put("fromIp", VTCString.DEVICE_IP);
			objConfirm.put("accountId", Common.getPreferenceUtil(mContext)
					.getValueString(VTCString.ACCOUNT_ID));
			objConfirm.put("toAccountName", Common.getPreferenceUtil(mContext)
					.getValueString(VTCString.USER_NAME));
			objConfirm.put("authenType", Common
					.getPreferenceUtil(mContext).getValueString(
							VTCString.AUTHEN_TYPE));
			objConfirm.put("typeIAP", 2);
			objConfirm.put("receiptData", purchaseToken);
			objConfirm.put("relatedTransactionId", orderId);
			objConfirm.put("purchaseDate", date);
			objConfirm.put("productId", productID);
			objConfirm.put("packageName", packageName);
			objConfirm.put("serverGame", VTCString.SERVER_GAME);
			objConfirm.put("adsId", VTCString.AdsID);
			objConfirm.put("email", SDKManager.userModel.getEmail());
			objConfirm.put("accountName", Common.getPreferenceUtil(mContext)
					.getValueString(VTCString.USER_NAME));
			objConfirm.put("accountId", Common.getPreferenceUtil(mContext)
					.getValueString(VTCString.ACCOUNT_ID));
			objConfirm.put("screenResolution",
					VTCString.SCREEN_RESOLUTION);
			objConfirm.put("extendData", VTCString.EXTENTIONDATA);
			objConfirm.put("gameVersion", VTCString.VERSION_NAME);
			objConfirm.put("sdkVersion", VTCString.SDK_VERSION);
			objConfirm.put("uuid", orderNo);
			Common.showLog("Confirm Order Object" + objConfirm.toString());
			String authorization = "Bearer "
					+ Common.getPreferenceUtil(mContext).getValueString(
							VTCString.ACCESS_TOKEN);
			Common.showLog("authorization Confirm");
			
			// Written to the cache before the request is sent, so a confirmation is on record even
			// if no reply ever arrives. The CONFIRM success branch removes it.
			mapLocalPurchase = mapConfirmPurchase;
			objLocalConfirm = objConfirm;
			
			Gson gson = new Gson();
			String jsonObj = gson.toJson(objLocalConfirm);
			String jsonHash = gson.toJson(mapLocalPurchase);
			initCacheIap(jsonObj, jsonHash);
			
			// The reply arrives as TYPE_ACTION_CONFIRM_ORDER, which pops the cache entry and may
			// show the success popup.
			vtcConnection.onExcuteProcess(
					TypeActionConnection.TYPE_ACTION_CONFIRM_ORDER,
					"/sdk/transaction/gamepaymentiap"
							+ VtcHttpConnection
									.urlEncodeUTF8(mapConfirmPurchase),
					objConfirm, true, true, authorization);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPurchaseHistoryRestored() {
		Common.showLog("onPurchaseHistoryRestored");

	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
		Common.showLog("onBillingError");
		// Only a short toast is shown. bp, clickItem and the server-side order created for this
		// attempt are left as they are.
		Toast.makeText(this, "Thanh to\u00e1n th\u1ea5t b\u1ea1i", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBillingInitialized() {
		// Purchases do not wait for this callback. bp.purchase is called as soon as order creation
		// succeeds.
		Common.showLog("onBillingInitialized");
	}

	/**
	 * TRACK PURCHASE, CLOSE ACTIVITY AND SHOW SUCCESS POPUP
	 * */
	private void initShowPopup(String message, int amount) {
		/** Start AppsFlyer **/
		 Map<String, Object> eventValue = new HashMap<>();
		 // The server's Amount is reported as revenue with currency code VND, together with a
		 // purchase count of 1.
		 eventValue.put("af_purchase", 1);
		 eventValue.put("af_revenue", amount);
		 eventValue.put("af_currency", "VND");
		 SDKManager.hitActivityAppsFlyer(this,
		 "af_purchase", eventValue);
		/** End AppsFlyer **/
		SDKManager.getDidPurchaseSuccessfully()
				.onDidPurchaseSuccessfully();
		// The shared purchase listener is notified, this screen finishes, and then SDKManager
		// shows the success message, so the popup does not depend on this activity staying open.
		finish();
		SDKManager.showPopupSuccess(message);
	}

	/**
	 * SHOW WEBVEW TO ASSIGN POLICY PAGE OR GUIDE PAGE
	 * */
	private void startWebView(Context mContext, WebView webView, String url) {
		// A new client is installed on every call, so each policy or guide load gets its own
		// progress dialog. The mContext parameter hides the field of the same name.
		webView.setWebViewClient(new WebViewClient() {
			ProgressDialog progressDialog;

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this view and returning true keeps any followed link inside
				// the WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// The dialog is created once per client, on the first resource load. Later
				// resources reuse it, and onPageFinished dismisses it.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(mContext);
					progressDialog.setMessage("Loading...");
					progressDialog.show();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			public void onPageFinished(WebView view, String url) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
		webView.loadUrl(url);
	}

	public static void initcloseShop() {
		// Finishes whichever Payment was created last. It requires onCreate to have run at least
		// once, since mActivity starts out null.
		mActivity.finish();
	}

	@Override
	protected void onDestroy() {
		// Releasing the processor ends its service binding before the activity is torn down.
		if (bp != null)
			bp.release();

		super.onDestroy();
	}

	/***
	 * SHOW POPUP TO LOGIN WHEN ERROR INVALIDE ACCESSTOKEN OR INVALIDE
	 * USERNAMEBILING
	 */
	private void showLoginPopup(String message) {
		// Shows a full-screen, focusable popup over the decor view with the server message. Exit
		// and Cancel only close the screen. OK sets result 1 first, matching the "forcelogin" path
		// in onActivityResult.
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(
				R_2.layout.sdk_dl_notification_option, null);
		final PopupWindow pw = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pw.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

		Button btnExit = (Button) popupView.findViewById(R_2.id.btn_Exit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				activity.finish();
			}
		});

		Button btnAccept = (Button) popupView.findViewById(R_2.id.btn_OK);
		btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				// The result must be set before finish so that the caller receives it.
				setResult(1);
				activity.finish();
			}
		});

		Button btnCacel = (Button) popupView.findViewById(R_2.id.btn_Cancel);
		btnCacel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				activity.finish();
			}
		});

		TextView tvMessage = (TextView) popupView.findViewById(R_2.id.tv_Message);
		tvMessage.setText(message);
	}
}
