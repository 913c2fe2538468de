/*
 * One shared instance holds the game Activity, so initSDK must run before pay or any forwarded
 * lifecycle event, which read that Activity when they run. login, logout and pay each start one
 * SDK call; their callbacks turn SDK codes and pay states into U8SDK results, with a successful
 * login passed on as the JSON built by encodeLoginResult.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnSessionInvalidListener;
import com.nd.paysdk.NdPayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The glue between the U8 user and pay plug-ins (NDHWUser, NDHWPay) and the overseas account SDK
 * (NdOverseasSdk): it starts the SDK with the U8 parameters (ND_AppId, ND_AppKey, ND_PayAppKey,
 * ND_Debug), forwards the game Activity's lifecycle to it, and reports logins, switches, logouts
 * and payments back to U8SDK.
 */
public class NDHWSDK {
    private static final String TAG = "NDHWSDK";

    /** U8SDK.onResult code of a failed or cancelled login. */
    public static final int CODE_LOGIN_FAIL = 5;

    /** U8SDK.onPayResult codes. */
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_FAIL = 1;
    public static final int PAY_CANCEL = 2;

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static NDHWSDK instance;

    /**
     * The Activity from the latest initSDK; pay and the lifecycle forwarder read it at call time,
     * so a later initSDK redirects them.
     */
    private Activity context;

    /**
     * Set when the forwarder is registered, so a repeated initSDK does not add a second one.
     */
    private boolean lifecycleForwarded;

    private NDHWSDK() {
    }

    public static NDHWSDK getInstance() {
        if (instance == null) {
            instance = new NDHWSDK();
        }
        return instance;
    }

    public void initSDK(SDKParams params, Activity activity) {
        this.context = activity;
        NdAppInfo appInfo = new NdAppInfo();
        // SDKParams.getInt yields 0 when ND_AppId is missing or not a number.
        appInfo.setAppId(params.getInt("ND_AppId"));
        appInfo.setAppKey(params.getString("ND_AppKey"));
        appInfo.setPayAppKey(params.getString("ND_PayAppKey"));
        // Only "true", in any case, turns debug on; a missing key reads as "" and so gives false.
        appInfo.setDebug("true".equalsIgnoreCase(params.getString("ND_Debug")));

        NdOverseasSdk.setSessionInvalidListener(new OnSessionInvalidListener() {
            @Override
            public void onSessionInvalid() {
                Log.i(TAG, "session invalid, logged out");
                U8SDK.getInstance().onLogout();
            }
        });
        // The init code is only logged; no U8SDK result is sent for it, whatever its value.
        NdOverseasSdk.init(activity, appInfo, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                Log.i(TAG, "init result " + code);
            }
        });
        if (!lifecycleForwarded) {
            lifecycleForwarded = true;
            U8SDK.getInstance().setActivityCallback(lifecycleForward());
        }
    }

    /**
     * Hands the game Activity's lifecycle to the SDK (registered once; it always reaches the
     * current Activity).
     */
    private IActivityCallback lifecycleForward() {
        // Only start, resume, pause, stop, destroy and activity results reach the SDK; the other
        // events are left empty.
        return new IActivityCallback() {
            @Override
            public void onCreate() {
            }

            @Override
            public void onStart() {
                // context is read when the event fires, not when the callback was built.
                NdOverseasSdk.onStart(context);
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onResume() {
                NdOverseasSdk.onResume(context);
            }

            @Override
            public void onPause() {
                NdOverseasSdk.onPause(context);
            }

            @Override
            public void onStop() {
                NdOverseasSdk.onStop(context);
            }

            @Override
            public void onDestroy() {
                NdOverseasSdk.onDestroy(context);
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onNewIntent(Intent newIntent) {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                NdOverseasSdk.onActivityResult(context, requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            }
        };
    }

    /**
     * switching is true when the game switches accounts: the login screen is always shown then,
     * and the new account is reported as a switch.
     */
    public void login(Activity activity, final boolean switching) {
        // One listener serves both paths; switching decides which U8SDK report a success becomes.
        NdCallbackListener<NdUserInfo> listener = new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int code, NdUserInfo user) {
                Log.i(TAG, "login result " + code);
                // Success needs code 0 and a user; any other code, or code 0 with a null user, is
                // a failure.
                if (code == 0 && user != null) {
                    String loginResult = encodeLoginResult(user.getUin(), user.getNickName(), user.getSessionId());
                    U8SDK.getInstance().setSDKNickName(user.getNickName());
                    if (switching) {
                        U8SDK.getInstance().onSwitchAccount(loginResult);
                    } else {
                        U8SDK.getInstance().onLoginResult(loginResult);
                    }
                } else {
                    // getResult() resolves to the listener's inherited NdCallbackListener method,
                    // since NDHWSDK has none; it is appended only when non-empty, so code 3 with
                    // an empty result gives "login failed: 3".
                    U8SDK.getInstance().onResult(CODE_LOGIN_FAIL, "login failed: " + code
                            + (TextUtils.isEmpty(getResult()) ? "" : " " + getResult()));
                }
            }
        };
        if (switching) {
            NdOverseasSdk.switchAccount(activity, listener);
        } else {
            NdOverseasSdk.login(activity, listener);
        }
    }

    public void logout(Activity activity) {
        // U8SDK hears of the logout right after the SDK call, without waiting for any SDK
        // callback.
        NdOverseasSdk.logout(activity);
        U8SDK.getInstance().onLogout();
    }

    /**
     * PayParams' price is in cents; the extension may be a JSON object with a "currency".
     */
    public void pay(PayParams params) {
        NdPayInfo payInfo = new NdPayInfo();
        payInfo.setCooOrderSerial(params.getOrderID());
        payInfo.setProductId(params.getProductId());
        payInfo.setProductName(params.getProductName());
        payInfo.setPayDescription(params.getProductDesc());
        // Cents become units: a price of 199 gives 1.99, and the original price is set to the same
        // value.
        payInfo.setProductPrice(params.getPrice() / 100.0);
        payInfo.setProductOrginalPrice(params.getPrice() / 100.0);
        payInfo.setProductCount(params.getBuyNum());
        // Currency comes from the extension via currencyOf, falling back to USD.
        payInfo.setCurrency(currencyOf(params.getExtension()));
        NdOverseasSdk.pay(context, payInfo, new NdPayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String msg) {
                Log.i(TAG, "pay " + payState + " " + code + " " + msg);
                // Only Success and Cancel are singled out; every other state becomes PAY_FAIL with
                // the SDK message appended when non-empty.
                if (payState == PayState.Success) {
                    U8SDK.getInstance().onPayResult(PAY_SUCCESS, context.getString(R.string.nd_pay_success));
                } else if (payState == PayState.Cancel) {
                    U8SDK.getInstance().onPayResult(PAY_CANCEL, context.getString(R.string.nd_pay_cancel));
                } else {
                    U8SDK.getInstance().onPayResult(PAY_FAIL, context.getString(R.string.nd_pay_fail)
                            + (TextUtils.isEmpty(msg) ? "" : ": " + msg));
                }
            }
        });
    }

    /**
     * The login the game receives: {"uin":..,"nickName":..,"sessionId":..}.
     */
    public String encodeLoginResult(String uin, String nickName, String sessionId) {
        JSONObject json = new JSONObject();
        try {
            // Null fields become empty strings, so all three keys are always present.
            json.put("uin", uin == null ? "" : uin);
            json.put("nickName", nickName == null ? "" : nickName);
            json.put("sessionId", sessionId == null ? "" : sessionId);
        } catch (JSONException e) {
            // On an exception, the keys put so far are still returned as JSON.
            Log.e(TAG, "encodeLoginResult " + e);
        }
        return json.toString();
    }

    /**
     * Reads "currency" from a JSON-object extension, else returns USD: {"currency":"EUR"} gives
     * EUR, while a null, non-JSON or currency-less extension gives USD, as any exception from
     * parsing is caught.
     */
    private static String currencyOf(String extension) {
        try {
            String currency = new JSONObject(extension).optString("currency");
            if (!TextUtils.isEmpty(currency)) {
                return currency;
            }
        } catch (Exception e) {
            // not a JSON object
        }
        return "USD";
    }
}
