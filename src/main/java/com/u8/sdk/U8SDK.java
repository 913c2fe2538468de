/*
 * Central singleton that holds the Application and the game Activity and loads the plug-in
 * configuration through PluginFactory. It forwards Application hooks to the application listeners
 * and Activity lifecycle events to the registered callbacks. The Application hooks build the
 * listener list on their first call; init later loads the configuration again, initialises the
 * plug-in facades, and then calls onCreate on the callbacks registered so far. Results go to the
 * game's S6JNILib natives, and an UnsatisfiedLinkError from a native is logged and that result
 * dropped. The auth login posts over HTTP on a thread of its own and reports from that thread.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.mirorex.sdk.jni.S6JNILib;
import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8Account;
import com.u8.sdk.plugin.U8AppFlyer;
import com.u8.sdk.plugin.U8Bugly;
import com.u8.sdk.plugin.U8Cs;
import com.u8.sdk.plugin.U8DCloud;
import com.u8.sdk.plugin.U8Geshu;
import com.u8.sdk.plugin.U8Getui;
import com.u8.sdk.plugin.U8GetuiR2;
import com.u8.sdk.plugin.U8Gsdk;
import com.u8.sdk.plugin.U8JPush;
import com.u8.sdk.plugin.U8LeBian;
import com.u8.sdk.plugin.U8MagicWindow;
import com.u8.sdk.plugin.U8NDOverseasShare;
import com.u8.sdk.plugin.U8NDShare;
import com.u8.sdk.plugin.U8Obb;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8Permission;
import com.u8.sdk.plugin.U8QGSK;
import com.u8.sdk.plugin.U8QGame;
import com.u8.sdk.plugin.U8Qrcode;
import com.u8.sdk.plugin.U8Toutiao;
import com.u8.sdk.plugin.U8Umeng;
import com.u8.sdk.plugin.U8UniOverseasSDK;
import com.u8.sdk.plugin.U8UniSDK;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.plugin.U8Webview;
import com.u8.sdk.plugin.U8XfVoice;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plug-in framework's centre. It holds the Application and the game Activity, the SDK
 * parameters of the plug-in configuration (see {@link PluginFactory}), hands the Application and
 * Activity lifecycles on to the listeners and callbacks the plug-ins register, and passes the
 * plug-ins' results on to the game (the natives of {@link S6JNILib}).
 */
public class U8SDK {

    private static final String TAG = "U8SDK";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static U8SDK instance;

    /**
     * Set by the Application hooks, or taken from the Activity in init when those hooks never ran.
     */
    private Application application;

    /**
     * Null until init; getSDKParams then falls back to the Application.
     */
    private Activity context;

    /**
     * Bound to the main looper, so runOnMainThread can post to it from any thread.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Null until the first Application hook builds it; onTerminate checks for null because it
     * never builds the list.
     */
    private List<IApplicationListener> applicationListeners;

    /**
     * Copy-on-write: each forward iterates a snapshot, so a callback that registers another during
     * a forward causes no ConcurrentModificationException.
     */
    private final List<IActivityCallback> activityCallbacks = new CopyOnWriteArrayList<IActivityCallback>();

    /**
     * Nothing in this class adds to it; callers fill and read it through getParamList.
     */
    private final List<IU8Callback> paramList = new ArrayList<IU8Callback>();

    private boolean usePermission;

    /**
     * Stays "" until setAuthUrl; loginASByAuth reads it at the moment it is called.
     */
    private String authUrl = "";

    private String sdkNickName = "";

    private INdSdkListener ndSdkListener;

    private U8SDK() {
    }

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    // ---- Application hooks (U8Application) ----

    public void onAppAttachBaseContext(Application app, Context base) {
        // Stored here so getApplication works before init supplies an Activity.
        this.application = app;
        // attachBaseContext runs before onCreate, so this is usually the call that builds the
        // listener list, using the base context.
        loadApplicationListeners(base);
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    public void onAppCreate(Application app) {
        this.application = app;
        loadApplicationListeners(app);
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyCreate();
        }
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        // Builds the list here too, in case this hook is the first one to arrive.
        loadApplicationListeners(app);
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onTerminate() {
        // With no earlier hook there are no listeners to tell, and this method does not create
        // any.
        if (applicationListeners == null) {
            return;
        }
        for (IApplicationListener listener : applicationListeners) {
            listener.onTerminate();
        }
    }

    private void loadApplicationListeners(Context context) {
        // Only the first call loads; later calls reuse the list, so each listener is created once.
        if (applicationListeners == null) {
            PluginFactory.getInstance().loadPluginInfo(context);
            applicationListeners = PluginFactory.getInstance().createApplicationListeners();
        }
    }

    // ---- The game Activity ----

    /**
     * Called once the game Activity is created: loads the configuration, builds the plug-in of
     * every facade (facades whose type is not configured stay quiet no-ops) and gives the web
     * page and QR code facades the listeners that pass their results to the game.
     */
    public void init(Activity activity) {
        this.context = activity;
        // Falls back to the Activity's Application when the Application hooks never ran.
        if (application == null) {
            application = activity.getApplication();
        }
        PluginFactory.getInstance().loadPluginInfo(activity);
        Log.i(TAG, "init, sdk params = " + getSDKParams());

        // These calls run after loadPluginInfo above, so every facade sees the loaded
        // configuration.
        U8User.getInstance().init();
        U8Pay.getInstance().init();
        U8Permission.getInstance().init();
        U8Account.getInstance().init();
        U8Umeng.getInstance().init();
        U8Reyun.getInstance().init();
        U8DXLL.getInstance().init();
        U8QGSK.getInstance().init();
        U8Geshu.getInstance().init();
        U8MagicWindow.getInstance().init();
        U8Getui.getInstance().init();
        U8GetuiR2.getInstance().init();
        U8Gsdk.getInstance().init();
        U8Webview.getInstance().init();
        U8Bugly.getInstance().init();
        U8NDShare.getInstance().init();
        U8XfVoice.getInstance().init();
        U8Toutiao.getInstance().init();
        U8JPush.getInstance().init();
        U8QGame.getInstance().init();
        U8Cs.getInstance().init();
        U8Cs.getInstance().simpleInit();
        U8DCloud.getInstance().init();
        U8AppFlyer.getInstance().init();
        U8Qrcode.getInstance().init();
        U8Obb.getInstance().init();
        U8UniSDK.getInstance().init();
        U8UniOverseasSDK.getInstance().init();
        U8NDOverseasShare.getInstance().init();
        U8LeBian.getInstance().init();
        // The listeners are set after the facades' init, so web page and QR results reach the
        // natives through the listeners below.
        U8Webview.getInstance().setWebviewListener(webviewListener);
        U8Qrcode.getInstance().setQrcodeCallback(qrcodeCallback);

        // Only callbacks registered before this point, for example by plug-ins during the init
        // calls above, get onCreate; a callback added later misses it.
        for (IActivityCallback callback : activityCallbacks) {
            callback.onCreate();
        }
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    public SDKParams getSDKParams() {
        SDKParams params = PluginFactory.getInstance().getSDKParams();
        // Loads on demand when no configuration is known yet, preferring the Activity over the
        // Application. If neither is set, the result is null and the channel getters below would
        // throw NullPointerException.
        if (params == null) {
            Context ctx = context != null ? context : application;
            if (ctx != null) {
                PluginFactory.getInstance().loadPluginInfo(ctx);
                params = PluginFactory.getInstance().getSDKParams();
            }
        }
        return params;
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline, before this call returns; from any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainThreadHandler.post(runnable);
        }
    }

    /**
     * Registers a plug-in's lifecycle callback; every registered callback is kept.
     */
    public void setActivityCallback(IActivityCallback callback) {
        // Null and repeated registrations are ignored; contains compares with equals.
        if (callback != null && !activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    public List<IU8Callback> getParamList() {
        return paramList;
    }

    // ---- Lifecycle forwards (S6SDK) ----
    // Permission results are not forwarded here: COSActivity hands them to plugin.U8Permission.

    public void onStart() {
        // Each forward calls the callbacks in registration order.
        for (IActivityCallback callback : activityCallbacks) {
            callback.onStart();
        }
    }

    public void onRestart() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onRestart();
        }
    }

    public void onResume() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onResume();
        }
    }

    public void onPause() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onPause();
        }
    }

    public void onStop() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onStop();
        }
    }

    public void onDestroy() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onDestroy();
        }
    }

    public void onBackPressed() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onBackPressed();
        }
    }

    public void onNewIntent(Intent newIntent) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onNewIntent(newIntent);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onConfigurationChanged(newConfig);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every callback sees every result, so each one must check requestCode itself.
        for (IActivityCallback callback : activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ---- Results to the game ----

    /**
     * A plug-in's result. Share results (23 ok, 24 failed) go to S6JNILib.onShareReturn (0 ok,
     * 1 failed), the advertising id (30001) to onGetGoogleAdId, every other code to onUniSDKBack
     * as {"code":..,"msg":..}.
     */
    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult " + code + " " + msg);
        try {
            switch (code) {
                case 23:
                    S6JNILib.onShareReturn(0);
                    break;
                case 24:
                    S6JNILib.onShareReturn(1);
                    break;
                case 30001:
                    S6JNILib.onGetGoogleAdId(msg);
                    break;
                // For example, code 5 with a null msg sends {"code":5,"msg":""} to onUniSDKBack,
                // while code 24 calls onShareReturn(1).
                default:
                    JSONObject json = new JSONObject();
                    json.put("code", code);
                    // Turns a null msg into "", so the msg key is always present.
                    json.put("msg", msg == null ? "" : msg);
                    S6JNILib.onUniSDKBack(json.toString());
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, "onResult " + e);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "game not loaded, result " + code + " dropped");
        }
    }

    /**
     * A login succeeded: the login result (the user plug-in's encoding) goes to the game.
     */
    public void onLoginResult(String loginResult) {
        Log.d(TAG, "onLoginResult " + loginResult);
        try {
            S6JNILib.login(loginResult);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "game not loaded, login dropped");
        }
    }

    /**
     * The account was switched: the game is told, then gets the new login.
     */
    public void onSwitchAccount(String loginResult) {
        Log.d(TAG, "onSwitchAccount " + loginResult);
        try {
            // The switch notice is sent first, then the login; if the notice throws
            // UnsatisfiedLinkError, the login is skipped as well.
            S6JNILib.onSwitchAccount();
            S6JNILib.login(loginResult);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "game not loaded, switch account dropped");
        }
    }

    /**
     * The user logged out (from the SDK's own screens).
     */
    public void onLogout() {
        Log.d(TAG, "onLogout");
        try {
            S6JNILib.onCenterLogout();
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "game not loaded, logout dropped");
        }
    }

    public void onPayResult(int code, String msg) {
        Log.d(TAG, "onPayResult " + code + " " + msg);
        try {
            S6JNILib.onPayResult(code, msg);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "game not loaded, pay result dropped");
        }
    }

    public void onGetUserProfile(String profile) {
        Log.d(TAG, "onGetUserProfile " + profile);
        try {
            S6JNILib.doMsgUserProfile(profile);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "game not loaded, user profile dropped");
        }
    }

    /** The web pages' results: parameters a page sends and the closing of a pop-up page. */
    private final IWebviewListener webviewListener = new IWebviewListener() {
        @Override
        public void closeWeb(int type) {
            Log.d(TAG, "web page closed " + type);
            try {
                S6JNILib.onWebViewClose(type);
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "game not loaded, web close dropped");
            }
        }

        @Override
        public void sendParams(String paramsInfo) {
            Log.d(TAG, "web page params " + paramsInfo);
            try {
                S6JNILib.onWebViewSendParams(paramsInfo);
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "game not loaded, web params dropped");
            }
        }
    };

    /** The QR code scanner's result. */
    private final IQrcodeCallback qrcodeCallback = new IQrcodeCallback() {
        @Override
        public void onQrCodeResponse(int captureType, String result) {
            Log.d(TAG, "qr code " + captureType + " " + result);
            try {
                S6JNILib.onQrCodeResponse(captureType, result);
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "game not loaded, qr code dropped");
            }
        }
    };

    // ---- Channel values (SDK params) ----

    public int getCurrChannel() {
        // Each channel getter goes through getSDKParams, so it may trigger the on-demand
        // configuration load.
        return getSDKParams().getInt("U8_Channel");
    }

    public String getTDChannelID() {
        return getSDKParams().getString("TD_ChannelID");
    }

    public int getGCloudChannelID() {
        return getSDKParams().getInt("GCloud_ChannelID");
    }

    /**
     * Numeric (callers parse it); "0" when not configured.
     */
    public String getGCloudGameID() {
        // The int is turned into text, so a configured 1024 is returned as "1024".
        return String.valueOf(getSDKParams().getInt("GCloud_GameID"));
    }

    public String getGCloudUpdateUrl() {
        return getSDKParams().getString("GCloud_UpdateUrl");
    }

    public String getGCloudUpdatePreUrl() {
        return getSDKParams().getString("GCloud_UpdatePreUrl");
    }

    public int getChannelType() {
        return getSDKParams().getInt("Channel_Type");
    }

    public int getU8RemoteChannel() {
        return getSDKParams().getInt("U8_RemoteChannel");
    }

    // ---- Account ----

    public void setUsePermission(boolean usePermission) {
        this.usePermission = usePermission;
    }

    public boolean isUsePermission() {
        return usePermission;
    }

    public String getSDKNickName() {
        return sdkNickName;
    }

    public void setSDKNickName(String nickName) {
        // Null is stored as "", so getSDKNickName never returns null.
        this.sdkNickName = nickName == null ? "" : nickName;
    }

    public INdSdkListener getNdSdkListener() {
        return ndSdkListener;
    }

    public void setNdSdkListener(INdSdkListener listener) {
        this.ndSdkListener = listener;
    }

    /**
     * The game's auth server (LoginFunc.setAuthUrl), used by loginASByAuth. The second argument is
     * only logged by the caller.
     */
    public void setAuthUrl(String url, String param) {
        // Null becomes "", and a later loginASByAuth then fails inside new URL(""), which is
        // caught, and reports loginASError(-1).
        this.authUrl = url == null ? "" : url;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    /**
     * Posts the login parameters to the auth server; its answer goes to S6JNILib.onLoginAS, a
     * failure to S6JNILib.loginASError (the HTTP status, or -1 when the server cannot be reached).
     */
    public void loginASByAuth(final String param) {
        // Read now, so a setAuthUrl call made after this point does not change a request that has
        // already started.
        final String url = authUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when no HTTP status was read, for example on a connect failure or a
                // malformed URL.
                int code = -1;
                String body = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // A limit of 10 seconds each for connecting and for reading; with setDoOutput
                    // the param becomes the POST body.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    // A null param sends an empty body.
                    out.write((param == null ? "" : param).getBytes("UTF-8"));
                    out.close();
                    code = conn.getResponseCode();
                    // Any status other than 200 leaves body null, so a 404 reports
                    // loginASError(404) and the response body is never read.
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            bytes.write(buffer, 0, n);
                        }
                        in.close();
                        body = bytes.toString("UTF-8");
                    }
                } catch (Exception e) {
                    // A failure after the status was read keeps that status, so a read error on a
                    // 200 reports loginASError(200).
                    Log.e(TAG, "loginASByAuth " + url + ": " + e);
                } finally {
                    // Runs on success and on failure alike, so the connection is always released.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // The natives are called on this background thread, not on the main thread.
                try {
                    if (body != null) {
                        S6JNILib.onLoginAS(body);
                    } else {
                        S6JNILib.loginASError(code);
                    }
                } catch (UnsatisfiedLinkError e) {
                    Log.e(TAG, "game not loaded, auth result dropped");
                }
            }
        }, "U8-loginAS").start();
    }
}
