/*
 * Signs in through the VTC SDK and reports the outcome as a JSON string to the shared login
 * callback. init picks the SDK environment from the debug flag and initialises the SDK. login
 * starts the SDK when needed, stores the callback and, after a one-second delay through
 * ThreadUtils.postDelayed, opens sign-in with request code 19998. The host must forward
 * onActivityResult, which reads the signed-in user from SDKManager.userModel, calls the callback
 * once and then clears it.
 */
package com.nd.third.vtc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.paysdk.utils.ThreadUtils;
import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.tracking.SDKManager;
import org.json.JSONObject;

public class VtcInternalLogin implements IThirdLogin {


    private ThirdLoginCallback callback;
    private boolean isInit;

    @Override
    public void init(Context context) {

        if(NdOverseasSdk.isDebug()) {
            SDKManager.setEnviroment(0); // Chuyển Dev
        } else {
            SDKManager.setEnviroment(1); // Chuyển Live
        }
        SDKManager.getInstance().init(context);
        isInit = false;
    }

    @Override
    public void login(final Activity activity, ThirdLoginCallback callback) {

        // initStartSDK takes the Activity, which init does not have, so it runs here whenever
        // isInit is false.
        if(!isInit) {
            SDKManager.getInstance().initStartSDK(activity);
        }

        this.callback = callback;

        // Sign in one second after starting the SDK
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                SDKManager.SignIn(activity, 19998);
            }
        }, 1000L);
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        if(requestCode == 19998) {
            // With no stored callback, for example a second result after one was already
            // delivered, the result is dropped.
            if(callback == null) {
                return;
            }

            if (resultCode == Activity.RESULT_OK && SDKManager.userModel != null) {
                String clientId = Common.getConfigValue(activity, VTCString.CONFIG_CLIENT_ID);
                String accessToken = SDKManager.userModel.getAccessToken();
                String accountId = SDKManager.userModel.getAccountId();
                String accountName = SDKManager.userModel.getAccountName();
                String userAvatar = "";
                // JSONObject.quote adds its own quotes and escaping, so %4$s is left unquoted:
                // account name Tom becomes "name":"Tom". userPic is always empty.
                String params = String.format("{\"appId\":\"%1$s\",\"accessToken\":\"%2$s\",\"openId\":\"%3$s\",\"name\":%4$s, \"userPic\":\"%5$s\"}",
                        clientId, accessToken, accountId, JSONObject.quote(accountName), userAvatar);
                if (callback != null) {
                    callback.onSuccess(params);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                if (callback != null) {
                    callback.onError(-10006, null);
                }
            }

            // Clearing the callback means each login call gets at most one result.
            callback = null;
        }
    }

    @Override
    public void logout() {
        SDKManager.Signout();
    }
}
