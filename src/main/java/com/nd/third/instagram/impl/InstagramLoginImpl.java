/*
 * Logs in to Instagram through a dialog from the Instagram library, configured with the manifest
 * client id and a progress drawable, and reports to the caller's ThirdLoginCallback. init must run
 * first: it stores the context that logout needs and throws when the client id is missing. The
 * lifecycle and activity-result hooks are empty because the outcome arrives through the listener
 * given to the dialog.
 */
package com.nd.third.instagram.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.instagram.InstagramAuthDialog;
import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.LoginError;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.util.SdkUtil;
import com.nd.third.instagram.R;

public class InstagramLoginImpl implements IThirdLogin {

    private String   clientId;
    /**
     * Kept from init for logout, which passes it to CookieSyncManager; a logout before init has no
     * context.
     */
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
        clientId = SdkUtil.getMetaDataFromApp(context, "com.instagram.sdk.client_id");
        if (TextUtils.isEmpty(clientId)) {
            throw new RuntimeException("Instagram client_id is not configured in the AndroidManifest.xml file");
        }

    }

    @Override
    public void login(Activity activity, final ThirdLoginCallback callback) {
        new InstagramAuthDialog(activity)
                .a(clientId)
                .a(activity.getResources().getDrawable(R.drawable.progressbar_horizontal))
                .a(new com.instagram.b() {
                    @Override
                    public void a(String code) {
                        String info = String.format("{\"appId\":\"%1$s\",\"code\":\"%2$s\"}"
                                , clientId
                                , code
                                , code);
                        if (null != callback){
                            callback.onSuccess(info);
                        }
                    }

                    @Override
                    public void a() {
                        // Clears WebView cookies first so a stored web session does not carry into
                        // the next attempt, then reports INSTAGRAM_LOGIN_FAILED without a message.
                        InstagramLoginImpl.this.logout();
                        if (null != callback) {
                            callback.onError(LoginError.INSTAGRAM_LOGIN_FAILED, null);
                        }
                    }

                    @Override
                    public void b() {
                        // Reported as a cancel, not as an error.
                        if (null != callback) {
                            callback.onCancel();
                        }
                    }
                }).show();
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

    }

    @Override
    public void logout() {
        //这样会隐藏网页Cookie登录信息，就类似清除浏览器的Cookie
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }
}
