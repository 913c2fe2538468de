/*
 * Exposes WeChat login through IThirdLogin by forwarding every call to one WeChatAuthLogin created
 * with this object. The login flow, its callback and its lifecycle handling all live in that
 * object.
 */
package com.nd.third.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.third.wechat.core.WeChatAuthLogin;

public class WeChatLogin implements IThirdLogin {

    /**
     * Kept for the wrapper's lifetime, so the WeChat API instance that it creates once is reused
     * by later logins.
     */
    private WeChatAuthLogin mInternalLogin;

    public WeChatLogin() {
        mInternalLogin = new WeChatAuthLogin();
    }

    @Override
    public void init(Context context) {
        mInternalLogin.init(context);
    }

    @Override
    public void login(Activity activity, ThirdLoginCallback callback) {
        mInternalLogin.login(activity, callback);
    }

    @Override
    public void onResume(Activity activity) {
        // onResume must be forwarded, because the delegate uses it to report onTerminate when a
        // login was left without a WeChat response.
        mInternalLogin.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mInternalLogin.onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        mInternalLogin.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mInternalLogin.onStop(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        mInternalLogin.onActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public void logout() {
        mInternalLogin.logout();
    }
}
