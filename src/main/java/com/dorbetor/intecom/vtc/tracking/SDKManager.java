/*
 * Acts as the SDK's central entry point and holds its shared state in static fields: the context,
 * the activity, one VtcConnection, the callbacks and the func/root helpers. init stores the
 * context, registers this singleton as the request listener and copies app version and device
 * details into VTCString globals. initStartSDK, which needs init to have run first, reads config
 * values, builds the connection, sets the client id and starts the install check, the first-open
 * event, content collection, AppsFlyer and the GA info request. The tracking methods build JSON
 * payloads from device fields, preferences and VTCString globals and post them through the shared
 * connection. The server replies for the install check and GA info come back to
 * onPostExecuteSuccess and onPostExecuteError here, and the remaining methods open the login,
 * register, shop and language screens.
 */
package com.dorbetor.intecom.vtc.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.dorbetor.intecom.vtc.VTCModel.Conversion;
import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.Device;
import com.dorbetor.intecom.vtc.common.UserModel;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.connection.VtcConnection;
import com.dorbetor.intecom.vtc.connection.VtcHttpConnection;
import com.dorbetor.intecom.vtc.cuscontent.Function;
import com.dorbetor.intecom.vtc.cuscontent.Root;
import com.dorbetor.intecom.vtc.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.enums.TypeActionHitActivity;
import com.dorbetor.intecom.vtc.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.login.Authen;
import com.dorbetor.intecom.vtc.login.Login;
import com.dorbetor.intecom.vtc.nofication.NotiVtc;
import com.dorbetor.intecom.vtc.payment.Payment;
import com.dorbetor.intecom.vtc.service.RegistrationService;
import com.dorbetor.intecom.vtc.util.Language;
import com.dorbetor.intecom.vtc.util.LanguageUtil;
import com.dorbetor.intecom.vtc.util.Util;
import com.dorbetor.intecom.vtc.vtclogin.R_2;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager implements RequestListener {

    /**
     * Intended for setEnviroment, which stores whatever int it receives in Util.LIB_STATUS without
     * checking that it is one of these two values.
     */
    public static final int ENVIRONMENT_SANDBOX = 0;
    public static final int ENVIRONMENT_REAL = 1;
    public static final int ALLOW_CHANGE_ACCOUNT = 0;

    /**
     * VI and ENG are the values setDefaultLanguage compares against, ignoring case, so "VI" or
     * "Eng" also match; any other string falls back to Vietnamese.
     */
    public static final String VI = "vi";
    public static final String ENG = "eng";

    /**
     * Source retention means the annotation is dropped at compile time; it has no members and only
     * marks the parameter of setDefaultLanguage, enforcing nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DefaultLanguage {
    }

    private static int PERMISSION_READ_STATE = 500;
    /**
     * Lazily created singleton returned by getInstance; all other state lives in static fields, so
     * every instance would share it anyway.
     */
    private static SDKManager instance;
    /**
     * Set by init and used by the preference reads, the language check and setDefaultLanguage; it
     * stays null until init runs.
     */
    private static Context mContext;
    /**
     * Set by initStartSDK; Signout, showPopupSuccess, shareFacebook and the GA and install
     * responses read it, so they depend on initStartSDK having run.
     */
    private static Activity mActivity;
    private static BroadcastReceiver mReceiverDeviceToken;
    private Context mContextNon;

    /**
     * func and root are rebuilt by initL and read only by initContent, so initL must run before
     * initContent.
     */
    private static Function func;
    private static Root root;

    private static String scategory = "";

    private static String getScategory() {
        return scategory;
    }

    private static String getSaction() {
        return saction;
    }

    private static String getSlabel() {
        return slabel;
    }

    private static void setScategory(String category) {
    }

    private static void setSaction(String action) {
    }

    private static void setSlabel(String label) {
    }

    private static String saction = "";
    private static String slabel = "";

    private SDKManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static SDKManager getInstance() {
        if (instance == null) {
            synchronized (SDKManager.class) {
                if (instance == null) instance = new SDKManager();
            }
        }
        return instance;
    }

    /**
     * The value is passed through unchanged, so callers should use ENVIRONMENT_SANDBOX or
     * ENVIRONMENT_REAL.
     */
    public static void setEnviroment(int enviroment) {
        Util.LIB_STATUS = enviroment;
    }

    /**
     * Stores the int unchanged in Util.LIB_ALLOW_CHANGE_ACCOUNT; no range is checked here.
     */
    public static void setAllowChangeAccount(int allow) {
        Util.LIB_ALLOW_CHANGE_ACCOUNT = allow;
    }

    /**
     * Needs init to have run first, because mContext is null until then.
     */
    public Context getApplicationContext() {
        return mContext.getApplicationContext();
    }

    /**
     * Despite its name, this returns the activity stored by initStartSDK, not the context from
     * init, and it gives null before initStartSDK.
     */
    public static Activity getmContext() {
        return mActivity;
    }

    // Init library SDK
    public void init(Context context) {
        mContext = context;
        // Registering this singleton as requestListener means the VtcConnection built later in
        // initStartSDK sends its responses to onPostExecuteSuccess and onPostExecuteError here, so
        // init must come before initStartSDK.
        requestListener = this;
        mContextNon = context;

        try {
            // If the package lookup throws NameNotFoundException, VERSION_NAME keeps its earlier
            // value, and the device details below are still collected.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            VTCString.VERSION_NAME = pinfo.versionName;
            Common.showLog("versionName: " + VTCString.VERSION_NAME);
            int versionCode = pinfo.versionCode;
            Common.showLog("versioncode: " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Device details are collected on every init call, so VTCString reflects the most recent
        // call.
        intGetInfomationDevice(mContext);
    }

    private static void intGetDeviceToken(Context context) {
        // Starts RegistrationService on the given context; nothing is returned, and the service's
        // result is not awaited here.
        Intent intent = new Intent(context, RegistrationService.class);
        context.startService(intent);
    }

    private static void initTrackingDevice(Activity context) {
        // Starts the Services service from the activity passed to initStartSDK, once for each
        // initStartSDK call.
        Intent iService = new Intent(context, Services.class);
        context.startService(iService);

    }

    public static void updateGameInfo(String serverId, String gameInfo) {
        VTCString.SERVER_GAME = serverId;
        // String.valueOf turns a null gameInfo into the text "null" rather than a null reference,
        // so EXTENTIONDATA always holds a String.
        VTCString.EXTENTIONDATA = String.valueOf(gameInfo);
    }

    //Remove access_token when SignOut
    public static void Signout() {
        // Tokens are cleared only while the stored activity is alive; otherwise they remain. The
        // sign-out callback, when one is set, is told.
        if (mActivity != null && !mActivity.isFinishing()) {
            Common.getPreferenceUtil(mActivity).removeValueString(VTCString.ACCESS_TOKEN);
            Common.getPreferenceUtil(mActivity).removeValueString(VTCString.AUTHEN_TYPE);
            Common.getPreferenceUtil(mActivity).removeValueString(VTCString.ACCOUNT_ID);
        }
        if (onSignOutCallBack != null) {
            onSignOutCallBack.onSignout();
        }
    }

    /**
     * Interface SignOut call back
     */
    public interface onSignOutCallBack {
        void onSignout();
    }

    /**
     * The public field and the setter write the same slot, so only one sign-out listener exists at
     * a time and a new one replaces the old.
     */
    public static onSignOutCallBack onSignOutCallBack;

    public static onSignOutCallBack getOnSignOutCallBack() {
        return onSignOutCallBack;
    }

    public static void setOnSignOutCallBack(onSignOutCallBack callback) {
        onSignOutCallBack = callback;
    }

    /**
     * Interface when purchase successfully
     */
    public interface DidPurchaseSuccessfully {
        void onDidPurchaseSuccessfully();
    }

    /**
     * Holds a single listener; setDidPurchaseSuccessfully replaces any previous one, and the
     * getter returns whatever is stored, possibly null.
     */
    public static DidPurchaseSuccessfully didPurchaseSuccessfully;

    public static DidPurchaseSuccessfully getDidPurchaseSuccessfully() {
        return didPurchaseSuccessfully;
    }

    public static void setDidPurchaseSuccessfully(DidPurchaseSuccessfully callback) {
        didPurchaseSuccessfully = callback;
    }

    /**
     * Handle get info of device
     *
     * @param context
     */
    private static void intGetInfomationDevice(Context context) {
        // Copies the static Device fields into VTCString globals; the tracking payloads below read
        // Device directly and do not use these copies.
        VTCString.DEVICE_MANUFACTURE = Device.Manufacturer;
        VTCString.DEVICE_MODEL_NAME = Device.Model;
        VTCString.DEVICE_OPERATING_SYSTEM_VERSION = Device.AndroidVersion;
        try {
            // On SocketException DEVICE_IP keeps its previous value instead of being cleared.
            VTCString.DEVICE_IP = Device.getLocalIpAddress(context);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    // Forces the English locale on the activity's resources
    public static void initLanguageConfig(Activity activity) {
        Resources resources = activity.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = Locale.ENGLISH;
        // The locale is written into the Configuration object taken from these resources and
        // pushed back with the current display metrics, so the change affects only this activity's
        // Resources.
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * -------------------LIBRARY--------------------
     */
    private static VtcConnection vtcConnection;
    /**
     * Null until init assigns this singleton; a VtcConnection built before that would get a null
     * listener.
     */
    private static RequestListener requestListener;
    public static UserModel userModel = new UserModel();
    /**
     * Filled by the TYPE_ACTION_GET_GA_ID response with the conversion id, label and value; it is
     * shared and public, so other classes can read it.
     */
    public static Conversion conversion = new Conversion();
    /**
     * Set to false when the first-install check returns "0".
     */
    private static boolean isInstalled = true;
    private static boolean flagCheckInstall = true;

    /**
     * Call init first and call this from the host activity: this method reads mContext, passes
     * requestListener to the connection and stores the activity in mActivity.
     */
    public void initStartSDK(Activity activity) {
        mActivity = activity;
        initTrackingDevice(activity);

        // The connection is built only once and bound to the first activity, so later calls with a
        // different activity keep reusing the original one.
        if (vtcConnection == null) {
            vtcConnection = new VtcConnection(mActivity, requestListener);
        }

        // Only the exact config value "all" triggers the permission check.
        if ((Common.getConfigValue(mActivity, VTCString.CONFIG_NOTIFICATION)).equals("all")) {
            Common.checkPerms(mActivity);
        }
        VTCString.PACKAGE_NAME = mActivity.getPackageName();
        VTCString.UTM = "";
        // When the config says "yes" for direct download, DOWNLOAD_TYPE becomes 1 and
        // PAYMENT_TYPE_SECURE becomes 1. Otherwise neither is touched here, and both keep whatever
        // values they already had.
        if (Common.getConfigValue(mActivity, VTCString.CONFIG_DIRECT_DOWNLOAD) != null &&
                Common.getConfigValue(mActivity, VTCString.CONFIG_DIRECT_DOWNLOAD).equals("yes")) {
            Util.DOWNLOAD_TYPE = 1;

            // sdk direct
            VTCString.SDK_VERSION = "2.0.19";
            Util.PAYMENT_TYPE_SECURE = 1;
            if (Common.getConfigValue(mActivity, VTCString.CONFIG_UTM) != null) {
                VTCString.UTM_DIRECT = Common.getConfigValue(mActivity, VTCString.CONFIG_UTM);
            }
            Common.showLog("UTM_DIRECT: " + VTCString.UTM_DIRECT);
            // The direct UTM is written to url_install here, and initCheckURL skips its own write
            // when DOWNLOAD_TYPE is 1, so this value is the one kept.
            Common.getPreferenceUtil(mContext).setValueString("url_install", VTCString.UTM_DIRECT);
        }
        // In English mode the English client id wins. For example, if CONFIG_CLIENT_ID_EN is null
        // or empty, the base CONFIG_CLIENT_ID is used in its place.
        if (LanguageUtil.checkEnglish(mContext)) {
            VTCString.CLIENT_ID = Common.getConfigValue(mActivity, VTCString.CONFIG_CLIENT_ID_EN);
            if (TextUtils.isEmpty(VTCString.CLIENT_ID)) {
                VTCString.CLIENT_ID = Common.getConfigValue(mActivity, VTCString.CONFIG_CLIENT_ID);
            }
        } else {
            VTCString.CLIENT_ID = Common.getConfigValue(mActivity, VTCString.CONFIG_CLIENT_ID);
        }
        VTCString.CLIENT_SECRET = Common.getConfigValue(mActivity, VTCString.CONFIG_CLIENT_SECRET_KEY);
        Common.showLog("CLIENT_ID: " + VTCString.CLIENT_ID);
        // The stored CLIENT_ID is always the base config id, not the English one, so payloads that
        // read it from preferences can differ from the VTCString.CLIENT_ID used for the install
        // check and GA lookup.
        Common.getPreferenceUtil(mContext).setValueString("CLIENT_ID", Common.getConfigValue(mActivity, VTCString.CONFIG_CLIENT_ID));
        // Must follow the client id, package name and connection setup above, because
        // initCheckInstalled sends CLIENT_ID and PACKAGE_NAME through vtcConnection.
        initCheckURL();
        // Runs after the connection exists, because a first open sends its event through
        // vtcConnection.
        isFirstOpen(mActivity);

        // init noti vtc
        NotiVtc.startInit(mActivity);



        // Stored globally so that every later tracking payload carries the same screen resolution
        // string.
        VTCString.SCREEN_RESOLUTION = Common.initGetScreenResolution(mActivity);
        Common.showLog("SCREEN_RESOLUTION: " + VTCString.SCREEN_RESOLUTION);
        // Content Push
        initL();
        initContent();
        // A missing GCM id is only logged; startup continues without it.
        if (Common.getConfigValue(mActivity, VTCString.CONFIG_GCM_ID) == null || Common.getConfigValue(mActivity, VTCString.CONFIG_GCM_ID).equals("")) {
            Log.d("initStartSDK:", "Error: AppConfig is null.");
        }

        // Init AppFlyer
        if (Common.getConfigValue(mActivity, VTCString.CONFIG_APPSFLYER_DEV_KEY) != null &&
                !Common.getConfigValue(mActivity, VTCString.CONFIG_APPSFLYER_DEV_KEY).equals("")) {
            Common.showLog("DEV KEY: " + Common.getConfigValue(mActivity, VTCString.CONFIG_APPSFLYER_DEV_KEY));
            VTCString.DEV_KEY = Common.getConfigValue(mActivity, VTCString.CONFIG_APPSFLYER_DEV_KEY);
            initAppsFlyer(mActivity);
        } else {
            Common.showLog("DEV KEY is null or empty");
        }
    // Runs last, once CLIENT_ID is set, because the request path ends with it; the reply is parsed
    // in onPostExecuteSuccess under TYPE_ACTION_GET_GA_ID.
    getGAInfo();
}

    /**
     * Each call replaces func and root with new objects bound to the current mActivity.
     */
    private static void initL() {
        func = new Function(mActivity);
        root = new Root();
    }

    /**
     * init appsFlyer: tracking install,.. to server appsFlyer
     *
     * @param activity
     */
    private static void initAppsFlyer(Activity activity) {
        String android_id = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Common.showLog("Android ID: " + android_id);
        // An empty Android ID turns off ID collection instead of passing an empty value to
        // AppsFlyer.
        if (!android_id.equals("")) {
            AppsFlyerLib.getInstance().setAndroidIdData(android_id);
        } else {
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
        }
        // Uninstall tracking is enabled only when a GCM id is already known at this point.
        if (!TextUtils.isEmpty(VTCString.GCM_ID)) {
            AppsFlyerLib.getInstance().enableUninstallTracking(VTCString.GCM_ID);
        }
        // Tracking starts on the application object with the dev key stored just before this call,
        // and debug logging is switched on afterwards.
        AppsFlyerLib.getInstance().startTracking((Application) activity.getApplicationContext(), VTCString.DEV_KEY);
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    //TrackEvent
    public static void hitActivityAppsFlyer(Context context, String eventName, Map<String, Object> eventValue) {
        // Passes the event straight to AppsFlyer; eventValue is forwarded as given, including
        // null.
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValue);
    }

    public static void CompleteTutorial(Context context) {
        // Sends the value 1 under a key equal to the event name; LevelAchieved below follows the
        // same pattern.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_tutorial_completion", 1);
        hitActivityAppsFlyer(context, "af_tutorial_completion", eventValue);
    }

    public static void LevelAchieved(Context context) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_level_achieved", 1);
        hitActivityAppsFlyer(context, "af_level_achieved", eventValue);
    }


    // Push Content
    public static void pushContent(String accountName, int inGame) {
        try {
            // Fields such as signature, version and root come from VTCString globals filled by
            // initContent, so they are only meaningful after initStartSDK.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clientId", Common.getPreferenceUtil(mContext).getValueString("CLIENT_ID"));
            jsonObject.put("deviceToken", Common.getPreferenceUtil(mContext).getValueString("DeviceToken"));
            jsonObject.put("manufacture", Device.Manufacturer);
            jsonObject.put("modelName", Device.Model);
            jsonObject.put("adsId", Common.getPreferenceUtil(mContext).getValueString("AdsID"));
            jsonObject.put("operatingSystemVersion", Device.AndroidVersion);
            jsonObject.put("bundle_id", VTCString.PACKAGE_NAME);
            jsonObject.put("direct", Util.DOWNLOAD_TYPE);
            jsonObject.put("root", VTCString.IS_ROOT);
            jsonObject.put("signature", VTCString.SNT);
            jsonObject.put("version", VTCString.VER);
            jsonObject.put("dex", VTCString.DEX);
            jsonObject.put("arm", VTCString.LIBARM);
            jsonObject.put("x86", VTCString.LIBX86);
            jsonObject.put("dll", VTCString.DLL);
            jsonObject.put("accountName", accountName);

            Common.showLog("initPushContent:---" + jsonObject);
            // If initStartSDK has not created the connection, the payload is built but nothing is
            // sent and no error is raised.
            if (vtcConnection != null) {
                // inGame equal to 1 selects the login variant of the action, and any other value
                // selects plain push content; both post to the same path.
                if (inGame == 1) {
                    vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_PUSH_CONTENT_LOGIN, jsonObject, "/sdk/loginfogame/createloginforgame", true, false);
                } else {
                    vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_PUSH_CONTENT, jsonObject, "/sdk/loginfogame/createloginforgame", true, false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void getGAInfo() {
        // The request path ends with the current CLIENT_ID, and a null body is passed;
        // vtcConnection must already exist here.
        vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_GET_GA_ID, null, "/sdk/manage/trackingid/" + VTCString.CLIENT_ID, false, false);
        Common.showLog("getGAInfo");
    }

    //Check UTM and put in SharePreferen
    private static void initCheckURL() {
        Common.showLog("initCheckURL");
        try {
            // The string is decoded and compared to itself. If decoding changes nothing, it is
            // treated as not yet encoded and is encoded once. For example, "a b" decodes unchanged
            // and becomes "a+b", while "a%20b" decodes to "a b" and is left as it is, which avoids
            // double encoding.
            String fieldVersion = URLDecoder.decode(VTCString.UTM, "UTF-8");
            if (VTCString.UTM.equals(fieldVersion)) {
                VTCString.UTM = URLEncoder.encode(VTCString.UTM, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // In direct mode url_install was already set to UTM_DIRECT in initStartSDK, so it is not
        // overwritten here.
        if (Util.DOWNLOAD_TYPE != 1) {
            Common.getPreferenceUtil(mContext).setValueString("url_install", VTCString.UTM);
        }
        initCheckInstalled();
    }

    public static void initContent() {
        try {

            // One try block covers all four steps, so if getSnt throws, VER, the file step and
            // IS_ROOT are skipped and keep their earlier values.
            VTCString.SNT = func.getSnt(mActivity.getPackageName(), true);
            VTCString.VER = func.getVersionName(mActivity.getPackageName());
            func.getFile();
            // The rooted check is stored as the text "Yes" or "No", which pushContent sends as the
            // root field.
            VTCString.IS_ROOT = root.isDeviceRooted() ? "Yes" : "No";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty INSTALLED_FLAG means the first-install check has not succeeded yet.
     * flagCheckInstall stops a second request while one is outstanding; the
     * TYPE_ACTION_GET_IS_INSTALLED callbacks set it back to true.
     */
    private static void initCheckInstalled() {
        if (Common.getPreferenceUtil(mContext).getValueString("INSTALLED_FLAG").equals("")) {
            if (flagCheckInstall) {
                flagCheckInstall = false;
                Common.showLog("initCheckInstalled");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("ads_id", VTCString.AdsID);
                map.put("client_id", VTCString.CLIENT_ID);
                map.put("bundle_id", VTCString.PACKAGE_NAME);
                map.put("direct", String.valueOf(Util.DOWNLOAD_TYPE));
                // The map is turned into a UTF-8 encoded query and appended to the path, so the
                // request carries ads id, client id, bundle id and direct as query parameters.
                vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_GET_IS_INSTALLED, "/sdk/app/firstinstall" + VtcHttpConnection.urlEncodeUTF8(map), false, "");
            }
        } else {
            // Once INSTALLED_FLAG is set, no further install request is made, and only the cached
            // value is logged.
            Common.showLog("CACHE_INSTALLED_FLAG: " + Common.getPreferenceUtil(mContext).getValueString("INSTALLED_FLAG"));
            intAnalytics();
        }
    }

    private static void intAnalytics() {
    }

    /**
     * Event: OpenApp
     *
     * @param context : your context
     * @param utm     : url app
     */
    private static void AnalyticsStartAppEvent(Context context, String utm) {
        Common.showLog("Open App");
        initHitActionServer(context, "inappEvent", "openApp", null, null, Util.ACTION_OPEN);
    }

    /**
     * Event: firstOpen
     *
     * @param context : your context
     * @param utm     : url app
     */
    private static void AnalyticsFirstStartAppEvent(Context context, String utm) {
        // First open is sent with null label and value and the ACTION_FIRST_OPEN type, through the
        // shared connection.
        initHitActionServer(context, "inappEvent", "firstOpen", null, null, Util.ACTION_FIRST_OPEN);
    }

    /**
     * Event: Install
     *
     * @param context
     * @param utm:    url app
     */
    private static void AnalyticsInstallAppEvent(Context context, String utm) {
    }

    public static void hitActivity(TypeActionHitActivity typeAction, String accountName, int accountId,
                                   String valuesTypeAction) {
        // Convenience overload that sends an amount of 0.
        hitActivity(typeAction, accountName, accountId, valuesTypeAction, 0);
    }

    /**
     * valuesTypeAction must not be null: toUpperCase is called on it, and only JSONException is
     * caught. Unlike the other senders, this one creates the connection on demand when it is still
     * null.
     */
    public static void hitActivity(TypeActionHitActivity typeAction, String accountName, int accountId,
                                   String valuesTypeAction, int amount) {
            try {
                JSONObject jsonObjectTrackingModel = new JSONObject();
                // GA_ID is read from preferences, which the GA info response fills in, so hits
                // sent before that response carry whatever the preference holds at that moment.
                jsonObjectTrackingModel.put("gaTrackingId",
                        Common.getPreferenceUtil(mContext).getValueString("GA_ID"));
                jsonObjectTrackingModel.put("gaClientId",
                        Common.getPreferenceUtil(mContext).getValueString("GA_CLIENT_ID"));
                jsonObjectTrackingModel.put("hitType", "event");

                JSONObject jsonObject = new JSONObject();
                // activityType comes from the enum, while the caller's string, upper-cased, goes
                // to activityTypeExtend; for example "purchase" becomes "PURCHASE".
                jsonObject.put("activityType", typeAction.getValuesTypeAction());
                jsonObject.put("activityTypeExtend", valuesTypeAction.toUpperCase());
                jsonObject.put("amount", amount);
                jsonObject.put("accountName", accountName);
                jsonObject.put("accountId", accountId);

                jsonObject.put("clientId", Common.getPreferenceUtil(mContext).getValueString("CLIENT_ID"));
                jsonObject.put("deviceType", 4);

                jsonObject.put("deviceToken", Common.getPreferenceUtil(mContext).getValueString("DeviceToken"));
                jsonObject.put("manufacture", Device.Manufacturer);
                jsonObject.put("modelName", Device.Model);
                jsonObject.put("adsId",
                        Common.getPreferenceUtil(mContext).getValueString("AdsID"));
                jsonObject.put("operatingSystem",
                        VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
                jsonObject.put("operatingSystemVersion", Device.AndroidVersion);
                // append utm
                jsonObject.put("utm", Common.getPreferenceUtil(mContext).getValueString("url_install"));
                // append agency
                jsonObject.put("agency", null);
                // append tracker model
                jsonObject.put("trackingModel", jsonObjectTrackingModel);
                // append Screen Resolution
                jsonObject.put("screenResolution", VTCString.SCREEN_RESOLUTION);
                // append Game Version
                jsonObject.put("gameVersion", VTCString.VERSION_NAME);
                jsonObject.put("sdkVersion", VTCString.SDK_VERSION);
                jsonObject.put("bundleId", VTCString.PACKAGE_NAME);
                jsonObject.put("direct", Util.DOWNLOAD_TYPE);
                Common.showLog("hitActivityServer:---" + jsonObject);

                // Reuses the shared connection when it exists. Otherwise it builds one from
                // mActivity and requestListener, and that connection is then kept for later calls.
                if (vtcConnection != null) {
                    vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_ACTIVITY_SERVER,
                            "/sdk/app/activity", jsonObject, true, "");
                } else {
                    vtcConnection = new VtcConnection(mActivity, requestListener);
                    vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_ACTIVITY_SERVER,
                            "/sdk/app/activity", jsonObject, true, "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

    }

    /**
     * Event track
     *
     * @param context  : your context
     * @param category : Specifies the event category
     * @param action   : Specifies the event action
     * @param label    : Specifies the event label
     * @param value    : Specifies the event value
     */

    public static void AnalyticsAppEvent(Context context, String category, String action, String label, int value, int typeAction) {
        // The int value is turned into text for the tracking model; for example 5 becomes "5".
        initHitActionServer(context, category, action, label, String.valueOf(value), typeAction);
    }

    // Call this function when hit to analytics
    private static void initHitActionServer(Context context, String category, String action, String label, String value, int typeAction) {
        // Passes a null connection, which means the shared one, and an empty extend type, which
        // stays "" after upper-casing.
        initHitActionServer(null, context, category, action, label, value, typeAction, "");
    }

    public static void AnalyticsAppEvent(Context context, String category, String action, String label,
                                         int value, String typeAction) {
        // The string overload puts 0 into activityType and the upper-cased string into
        // activityTypeExtend; for example "levelup" is sent as "LEVELUP".
        initHitActionServer(null, context, category, action, label, String.valueOf(value), 0, typeAction);
    }

    // Call this function when hit to analytics
    private static void initHitActionServer(VtcConnection vtcConnectionThread, Context context, String category, String action, String label, String value, int typeAction,
                                            String valuesTypeAction) {
            try {
                JSONObject jsonObjectTrackingModel = new JSONObject();
                jsonObjectTrackingModel.put("gaTrackingId", Common.getPreferenceUtil(context).getValueString("GA_ID"));
                jsonObjectTrackingModel.put("gaClientId", Common.getPreferenceUtil(context).getValueString("GA_CLIENT_ID"));
                jsonObjectTrackingModel.put("hitType", "event");
                jsonObjectTrackingModel.put("category", category);
                jsonObjectTrackingModel.put("action", action);
                jsonObjectTrackingModel.put("label", label);
                jsonObjectTrackingModel.put("value", value);

                JSONObject jsonObject = new JSONObject();
                // Here the numeric type is written as given; the enum-based hitActivity writes its
                // enum's value instead.
                jsonObject.put("activityType", typeAction);
                jsonObject.put("clientId", Common.getPreferenceUtil(context).getValueString("CLIENT_ID"));
                jsonObject.put("deviceType", 4);

                jsonObject.put("deviceToken", Common.getPreferenceUtil(context).getValueString("DeviceToken"));
                jsonObject.put("manufacture", Device.Manufacturer);
                jsonObject.put("modelName", Device.Model);
                jsonObject.put("adsId", Common.getPreferenceUtil(context).getValueString("AdsID"));
                jsonObject.put("operatingSystem", VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
                jsonObject.put("operatingSystemVersion", Device.AndroidVersion);
                // append utm
                jsonObject.put("utm", Common.getPreferenceUtil(context).getValueString("url_install"));
                // append agency
                jsonObject.put("agency", null);
                // append tracker model
                jsonObject.put("trackingModel", jsonObjectTrackingModel);
                // append Screen Resolution
                jsonObject.put("screenResolution", VTCString.SCREEN_RESOLUTION);
                // append Game Version
                jsonObject.put("gameVersion", VTCString.VERSION_NAME);
                jsonObject.put("sdkVersion", VTCString.SDK_VERSION);
                // A null valuesTypeAction would throw here, and that exception is not caught; the
                // public callers pass "" or the caller's string.
                jsonObject.put("activityTypeExtend", valuesTypeAction.toUpperCase());
                jsonObject.put("bundleId", VTCString.PACKAGE_NAME);
                jsonObject.put("direct", Util.DOWNLOAD_TYPE);
                Common.showLog("initHitActionServer:---" + jsonObject);

                // A null connection argument selects the shared vtcConnection, which must already
                // exist from initStartSDK.
                if (vtcConnectionThread == null) {
                    vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_ACTIVITY_SERVER,
                            "/sdk/app/activity", jsonObject, true, "");
                } else {
                    vtcConnectionThread.onExcuteProcess(TypeActionConnection.TYPE_ACTION_ACTIVITY_SERVER,
                            "/sdk/app/activity", jsonObject, true, "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }


    public static void AnalyticsStopAppEvent(VtcConnection connection, Context context, String userId) {
    }

    public static void AnalyticsLoginEvent(String accountName, String loginPlatform) {
        setScategory("authen");
        setSaction("Login");

    }

    public static void AnalyticsRegisterEvent(Context context, String accountName, String registerPlatform) {
        setScategory("authen");
        setSaction("Register");
    }

    public static void AnalyticsPaymentEvent(Context context, String value, String orderId, String userId, String currency, String typePayment) {
        setScategory("payment");
        // The payment hit uses the fixed category "topupVcoin" and action "vtcPay", the order id
        // as label, the user id as value, activity type 6 and typePayment as the extend argument.
        initHitActionPayment(null, context, "topupVcoin", "vtcPay", orderId, userId, 6, typePayment);
    }

    public static void AnalyticsUncaughtExceptionsEvent() {
    }

    /**
     * The marker is written right after the first-open event is queued, so later launches see a
     * non-empty value and send nothing; clearing preferences would trigger it again.
     */
    private void isFirstOpen(Context context) {
        if (Common.getPreferenceUtil(context).getValueString("check_first_open").isEmpty()) {
            AnalyticsFirstStartAppEvent(context, VTCString.UTM);
            Common.getPreferenceUtil(context).setValueString("check_first_open", "isFirstOpen");
            Common.showLog("Applicaton is first open");
        } else {
            Common.showLog("Applicaton is not first open");
        }
    }

   /**
    * Works like initHitActionServer, but it also writes empty campaign, medium and source fields
    * and fills the account name and id from stored preferences rather than from parameters.
    */
   private static  void initHitActionPayment(VtcConnection vtcConnectionThread, Context context, String category, String action, String label, String value, int typeAction,
                                             String valuesTypeAction) {
            try {
                JSONObject jsonObjectTrackingModel = new JSONObject();
                jsonObjectTrackingModel.put("gaTrackingId", Common.getPreferenceUtil(context).getValueString("GA_ID"));
                jsonObjectTrackingModel.put("gaClientId", Common.getPreferenceUtil(context).getValueString("GA_CLIENT_ID"));
                jsonObjectTrackingModel.put("hitType", "event");
                jsonObjectTrackingModel.put("category", category);
                jsonObjectTrackingModel.put("action", action);
                jsonObjectTrackingModel.put("label", label);
                jsonObjectTrackingModel.put("value", value);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("activityType", typeAction);
                jsonObject.put("clientId", Common.getPreferenceUtil(context).getValueString("CLIENT_ID"));
                jsonObject.put("deviceType", 4);

                jsonObject.put("deviceToken", Common.getPreferenceUtil(context).getValueString("DeviceToken"));
                jsonObject.put("manufacture", Device.Manufacturer);
                jsonObject.put("modelName", Device.Model);
                jsonObject.put("adsId", Common.getPreferenceUtil(context).getValueString("AdsID"));
                jsonObject.put("operatingSystem", VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
                jsonObject.put("operatingSystemVersion", Device.AndroidVersion);
                // append utm
                jsonObject.put("utm", Common.getPreferenceUtil(context).getValueString("url_install"));

                jsonObject.put("campaign", "");
                jsonObject.put("medium", "");
                jsonObject.put("source", "");

                // append agency
                jsonObject.put("agency", null);
                // append tracker model
                jsonObject.put("trackingModel", jsonObjectTrackingModel);
                // append accountName, accountId when Payment
                jsonObject.put("accountName", Common.getPreferenceUtil(context).getValueString(VTCString.USER_NAME));
                // The account id is sent as the stored preference string, whereas hitActivity
                // sends its int accountId parameter.
                jsonObject.put("accountId", Common.getPreferenceUtil(context).getValueString(VTCString.ACCOUNT_ID));
                // append Screen Resolution
                jsonObject.put("screenResolution", VTCString.SCREEN_RESOLUTION);
                // append Game Version
                jsonObject.put("gameVersion", VTCString.VERSION_NAME);
                jsonObject.put("sdkVersion", VTCString.SDK_VERSION);
                jsonObject.put("bundleId", VTCString.PACKAGE_NAME);
                jsonObject.put("direct", Util.DOWNLOAD_TYPE);
                Common.showLog("initHitActionServer:---" + jsonObject);

                // The choice of connection follows the same rule as initHitActionServer: null
                // means the shared vtcConnection.
                if (vtcConnectionThread == null) {
                    vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_ACTIVITY_SERVER,
                            "/sdk/app/activity", jsonObject, true, "");
                } else {
                    vtcConnectionThread.onExcuteProcess(TypeActionConnection.TYPE_ACTION_ACTIVITY_SERVER,
                            "/sdk/app/activity", jsonObject, true, "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onPostExecuteError(TypeActionConnection typeAction, String errorCode, String msg, String info, String fullResponse) {
        // Only the install check is handled on error. Resetting flagCheckInstall lets a later
        // initCheckInstalled try again, and because INSTALLED_FLAG stays empty, the next startup
        // retries as well; errors for other actions are ignored.
        switch (typeAction) {
            case TYPE_ACTION_GET_IS_INSTALLED:
                flagCheckInstall = true;
                intAnalytics();
                break;
        }
    }


    @Override
    public void onPostExecuteSuccess(TypeActionConnection typeAction, String result, String fullResponse) {
        switch (typeAction) {
            case TYPE_ACTION_GET_IS_INSTALLED:
                flagCheckInstall = true;
                // INSTALLED_FLAG is set to "true" whatever the result is, so the server is asked
                // only once for each stored preference set.
                Common.getPreferenceUtil(mActivity).setValueString("INSTALLED_FLAG", "true");
                // A result of "0" sends an install event through the shared connection before
                // analytics continue; any other result goes straight to intAnalytics.
                if (result.equals("0")) {
                    isInstalled = false;
                    initHitActionServer(mContext, "inappEvent", "installed", null, null, Util.ACTION_INSTALL);
                    intAnalytics();
                } else {
                    intAnalytics();
                }
                break;
            case TYPE_ACTION_GET_GA_ID:
                Common.showLog("TYPE_ACTION_GET_GA_ID:" + fullResponse);
                try {
                    // optString returns "" and optInt returns 0 for missing keys, so absent fields
                    // overwrite the globals with empty or zero values rather than leaving the old
                    // ones.
                    final JSONObject jsonObject = new JSONObject(result);
                    VTCString.GA_ID = jsonObject.optString("gaTrackingId");
                    Util.SHOW_GG_BTN = jsonObject.optInt("showGoogleButton");
                    Util.SHOW_FB_BTN = jsonObject.optInt("showFacebookButton");
                    Util.SITE_KEY = jsonObject.optString("sitekeyRecapchaAndroid");

                    Common.getPreferenceUtil(mActivity).setValueString("GA_ID", jsonObject.optString("gaTrackingId"));

                    Common.showLog("Google Analytics ID:" + VTCString.GA_ID);
                    Common.showLog("Google Site Key:" + Util.SITE_KEY);


                    // GG CONVENTION
                    JSONObject jsonObjectConVention = new JSONObject(jsonObject.optString("conversion"));
                    //init Google GG Convention
                    AdWordsConversionReporter.reportWithConversionId(mActivity,
                            jsonObjectConVention.optString("conversionId"),
                            jsonObjectConVention.optString("label"), jsonObjectConVention.optString("value"),
                            false);

                    // The conversion model is filled only after the report call returns, so it
                    // reflects the values just reported.
                    conversion.setConversionId(jsonObjectConVention.optString("conversionId"));
                    conversion.setConversionLabel(jsonObjectConVention.optString("label"));
                    conversion.setConversionValue(jsonObjectConVention.optString("value"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * -------------------- END LIB ----------------------------
     **/


    public static void SignIn(Activity context, int requestCode) {
        // The result of the Authen screen comes back to the caller's onActivityResult with this
        // requestCode.
        Intent intent = new Intent(context, Authen.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void Register(Activity context, int requestCode) {
        Intent intent = new Intent(context, Login.class);
        context.startActivityForResult(intent, requestCode);
        // The register flag is set to 1 only on this path; changeAccount opens the same Login
        // screen without setting it.
        Util.FLAG_REGISTER = 1;
    }

    public static void openShop(Activity context, int requestCode) {
        Intent intent = new Intent(context, Payment.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * In this code it is identical to openShop: same Payment screen, same request code handling.
     */
    public static void openShopNonSecure(Activity context, int requestCode) {
        Intent intent = new Intent(context, Payment.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void closeShop() {
        // Delegates to Payment's static close routine, which acts on whatever shop screen Payment
        // currently tracks.
        Payment.initcloseShop();
    }

    public static void changeAccount(Activity context, int requestCode) {
        // Clears the stored Facebook-login marker and password before Login opens, so the next
        // sign-in does not reuse them.
        Common.getPreferenceUtil(context).removeValueString(VTCString.LOGIN_VIA_FB);
        Common.getPreferenceUtil(context).removeValueString(VTCString.PASSWORD);
        Intent intent = new Intent(context, Login.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void showPopupSuccess(final String string) {
        // Uses mActivity, so initStartSDK must have run, and, as with any Android view work, this
        // must be called on the UI thread.
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R_2.layout.sdk_dl_notification, null);
        // The popup fills the window and is focusable; both buttons below only dismiss it, and the
        // given text goes into the layout's text view.
        final PopupWindow popup = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        Button btn_Exit = (Button) layout.findViewById(R_2.id.btn_Exit);
        btn_Exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        Button btnOK = (Button) layout.findViewById(R_2.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        TextView textView = (TextView) layout.findViewById(R_2.id.tv_Vang);
        textView.setText(string);
    }

    public static void shareFacebook(Bitmap bitmap) {

    }

    public static void shareFacebook(String linkImage) {

        // Only checks that initStartSDK has stored an activity; when it has, the method returns
        // without doing anything further.
        if (mActivity == null) {
            Log.e("sdkvtc", "please init sdk");
            return;
        }
    }

    public static void setDefaultLanguage(@DefaultLanguage String language) {
        Language currentLanguage;
        // Case-insensitive match: "vi" selects index 0 (Vietnamese) and "eng" selects index 1
        // (English), and anything else falls back to index 0. A null language throws, and mContext
        // must be set by init.
        if (language.equalsIgnoreCase(VI)) {
            currentLanguage
                    = new Language(0, mContext.getString(R_2.string.language_vietnamese),
                    mContext.getString(R_2.string.language_vietnamese_code));
        } else if (language.equalsIgnoreCase(ENG)) {
            currentLanguage
                    = new Language(1, mContext.getString(R_2.string.language_english),
                    mContext.getString(R_2.string.language_english_code));
        } else {
            currentLanguage
                    = new Language(0, mContext.getString(R_2.string.language_vietnamese),
                    mContext.getString(R_2.string.language_vietnamese_code));
        }
        // Passes the chosen Language to LanguageUtil with the init context; whether this changes
        // the resources of screens already open depends on LanguageUtil.
        LanguageUtil.changeLanguage(currentLanguage, mContext);
    }
}
