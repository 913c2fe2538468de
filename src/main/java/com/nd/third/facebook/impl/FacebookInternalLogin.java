/*
 * Logs a user in with the Facebook SDK and reports a JSON string of app id, token, user id, name
 * and picture URL to a ThirdLoginCallback. init must run first, since it reads the app id used in
 * the result. login reuses a current, unexpired token, or else opens the Facebook login dialog,
 * whose result comes back through onActivityResult into the CallbackManager made in login. Both
 * paths end in requestUserInfo, which fetches the profile asynchronously and builds the result.
 */
package com.nd.third.facebook.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.LoginError;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.util.SdkUtil;

import java.net.HttpURLConnection;
import java.util.Arrays;

import org.json.JSONObject;

public class FacebookInternalLogin implements IThirdLogin {
    private String appId;
    /**
     * Replaced on each login call and null until the first one, so onActivityResult drops any
     * result that arrives before then.
     */
    CallbackManager callbackManager;

    @Override
    public void init(Context context) {
        //注意在AndroidManifest.xml必须配置Facebook appId meta-data选项：
        //<meta-data android:name="com.facebook.sdk.ApplicationId" android:value="YOUR_FACEBOOK_APP_ID"/>
        appId = SdkUtil.getMetaDataFromApp(context, "com.facebook.sdk.ApplicationId");
        // An empty or absent meta-data value stops init with a RuntimeException instead of failing
        // later at login.
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("Facebook appId is not configured in the AndroidManifest.xml file");
        }
    }

    @Override
    public void login(Activity activity, final ThirdLoginCallback callback) {
        // Only the newest manager is kept in the field, so only the callback registered by the
        // latest login receives dialog results.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        onLoginResult(loginResult);
                    }

                    public void onLoginResult(LoginResult result) {
                        // A success without an access token counts as a failure; otherwise the
                        // token goes on to the profile request along with the same caller
                        // callback.
                        if (result != null && result.getAccessToken() != null) {
                            requestUserInfo(result.getAccessToken(), callback);
                        } else {
                            if (callback != null) {
                                callback.onError(LoginError.FACEBOOK_LOGIN_FAILED, null);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(LoginError.FACEBOOK_LOGIN_FAILED, null);
                        }
                        // logOut clears the current token, so the next login opens the dialog
                        // instead of taking the token shortcut.
                        LoginManager.getInstance().logOut();
                    }
                });

        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        // A token that exists but has expired counts as logged out, so the dialog is used.
        boolean isLogin = (currentAccessToken != null && !currentAccessToken.isExpired());
        if (isLogin) {
            requestUserInfo(currentAccessToken, callback);
        } else {
            // Asks for public_profile and email; the outcome arrives later through
            // onActivityResult and the callback registered above.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        }
    }

    private void requestUserInfo(final AccessToken accessToken, final ThirdLoginCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject user,
                                            GraphResponse response) {
                        try {
                            // A Graph error is reported with its message. A response with no error
                            // whose HTTP status is not 200 reaches neither onSuccess nor onError.
                            if (response.getError() != null) {
                                if (callback != null) {
                                    callback.onError(LoginError.FACEBOOK_LOGIN_FAILED, response.getError().getErrorMessage());
                                }
                            } else if (response.getConnection().getResponseCode() == HttpURLConnection.HTTP_OK) {
                                String name = "";

                                if (user.has("name")) {
                                    name = user.getString("name");
                                }

                                String picUrl = "";

                                try {
                                    if (user.has("picture")) {
                                        // The picture field is read as a string and parsed again,
                                        // following picture.data.url; a missing level anywhere
                                        // along that path leaves picUrl empty.
                                        JSONObject picture = new JSONObject(user.getString("picture"));
                                        if (picture.has("data")) {
                                            JSONObject data = new JSONObject(picture.getString("data"));
                                            if (data.has("url")) {
                                                picUrl = data.getString("url");
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // An unreadable picture leaves picUrl empty; the login goes on.
                                    picUrl = "";
                                }

                                // Without a Graph picture URL, falls back to the cached Profile's
                                // 100x100 picture; if there is no cached profile, picUrl stays
                                // empty.
                                if (TextUtils.isEmpty(picUrl)) {
                                    Profile profile = Profile.getCurrentProfile();

                                    if (profile != null) {
                                        Uri uri = profile.getProfilePictureUri(100, 100);
                                        if (uri != null) {
                                            picUrl = uri.toString();
                                        }
                                    }
                                }

                                String loginDataFormat = "{\"appId\":\"%1$s\",\"accessToken\":\"%2$s\",\"openId\":\"%3$s\",\"name\":%4$s, \"userPic\":\"%5$s\"}";
                                // Only name goes through JSONObject.quote, which adds the
                                // surrounding quotes and escapes, so Ann becomes "Ann" in the name
                                // field; the other four values are placed between plain quotes
                                // without escaping.
                                String sdkUserInfo = String.format(loginDataFormat, appId, accessToken.getToken(),
                                        accessToken.getUserId(), JSONObject.quote(name), picUrl);
                                if (callback != null) {
                                    callback.onSuccess(sdkUserInfo);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while reading the response or building the result,
                            // such as a null user or a failed getResponseCode, becomes a
                            // FACEBOOK_LOGIN_FAILED error with no message.
                            if (callback != null) {
                                callback.onError(LoginError.FACEBOOK_LOGIN_FAILED, null);
                            }
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Of these fields, onCompleted reads only name and picture; picture.type(large) asks for
        // the large size.
        parameters.putString("fields", "id,email,name,picture.type(large),gender, birthday");
        request.setParameters(parameters);
        request.executeAsync();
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
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void logout() {
        // Clears the SDK's Facebook login state, so a later login finds no current token and shows
        // the dialog.
        LoginManager.getInstance().logOut();
    }
}
