/*
 * Runs a LINE login and turns its result into a JSON string for the shared login callback. init
 * must run first: it reads the channel id from the app's manifest meta-data, which login passes to
 * the LINE SDK and which comes back in the result as appId. login stores the callback, checks that
 * the LINE app is installed and starts LINE's login activity. The host must forward
 * onActivityResult so that handleLoginResult can map the returned result to onSuccess, onCancel or
 * onError.
 */
package com.nd.third.line.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.LoginError;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.third.util.ToolUtil;
import com.nd.overseas.util.SdkUtil;

import java.util.Arrays;

public class LoginImpl implements IThirdLogin {

    /**
     * Set by init, which throws when the meta-data value is missing or empty.
     */
    private String channelId;
    private ThirdLoginCallback callback;

    @Override
    public void init(Context context) {

        channelId = SdkUtil.getMetaDataFromApp(context, "com.line.sdk.channel_Id");

        if(TextUtils.isEmpty(channelId)) {
            throw new RuntimeException("Line channelId is not configured in the AndroidManifest.xml file");
        }
    }

    private boolean checkLineInstalled(Activity activity, ThirdLoginCallback callback) {

        // The callback is kept before the install check so handleLoginResult can reach it later;
        // each login call replaces it.
        this.callback = callback;

        boolean isInstalled = true;
        // When LINE is absent the caller gets NOT_INSTALLED_LINE at once, and login returns
        // without starting any activity.
        if(!ToolUtil.isPkgInstalled(activity, "jp.naver.line.android")) {
            isInstalled = false;
            callback.onError(LoginError.NOT_INSTALLED_LINE, null);
        }

        return isInstalled;

    }

    @Override
    public void login(final Activity activity, ThirdLoginCallback callback) {

        if(!checkLineInstalled(activity, callback)) {
            return;
        }

        Intent lineIntent = LineLoginApi.getLoginIntent(
                activity,
                channelId,
                new LineAuthenticationParams.Builder()
                        .scopes(Arrays.asList(Scope.PROFILE))
                        .build());
        // onActivityResult matches this request code; results that arrive under other codes are
        // ignored.
        activity.startActivityForResult(lineIntent, 10002);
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

        if(requestCode == 10002) {
            final LineLoginResult loginResult = LineLoginApi.getLoginResultFromIntent(data);
            handleLoginResult(loginResult);
        }

    }

    @Override
    public void logout() {

    }

    /**
     * Maps the LINE result to at most one callback call, and skips that call when no callback was
     * stored.
     */
    private void handleLoginResult(LineLoginResult result) {
        if(result == null) {
            if(callback != null) {
                callback.onError(LoginError.LINE_LOGIN_FAILED, null);
            }
            return;
        }

        switch (result.getResponseCode()) {
            case SUCCESS:
                // A SUCCESS code without a credential or token is still reported as
                // LINE_LOGIN_FAILED, with the error data's message when there is one.
                if((result.getLineCredential() == null)
                        || (result.getLineCredential().getAccessToken() == null)) {
                    if(callback != null) {
                        String msg = result.getErrorData() != null ? result.getErrorData().getMessage() : null;
                        callback.onError(LoginError.LINE_LOGIN_FAILED, msg);
                    }
                    return;
                }

                String accessToken = result.getLineCredential().getAccessToken().getTokenString();
                // openId stays empty when no profile came back.
                String openId = "";
                if (result.getLineProfile() != null) {
                    openId = result.getLineProfile().getUserId();
                }

                // For example, channel id 123, token abc and no profile give
                // {"appId":"123","accessToken":"abc","openId":""}.
                String params = String.format(
                        "{\"appId\":\"%1$s\",\"accessToken\":\"%2$s\",\"openId\":\"%3$s\"}",
                        channelId,
                        accessToken,
                        openId);
                if(callback != null) {
                    callback.onSuccess(params);
                }
                break;

            case CANCEL:
                if(callback != null) {
                    callback.onCancel();
                }
                break;

            // Any other response code ends as LINE_LOGIN_FAILED, carrying the error data's message
            // when there is one.
            default:
                if(callback != null) {
                    String msg = result.getErrorData() != null ? result.getErrorData().getMessage() : null;
                    callback.onError(LoginError.LINE_LOGIN_FAILED, msg);
                }
        }
    }
}
