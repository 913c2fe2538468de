/*
 * Exposes the VTC login through IThirdLogin by forwarding every call, unchanged, to one
 * VtcInternalLogin created with this object. It holds no state or logic of its own.
 */
package com.nd.third.vtc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.ThirdLoginCallback;

public class VtcLogin implements IThirdLogin {

    /**
     * Created in the constructor and never replaced, so the callback and init flag that it stores
     * persist across calls on this wrapper.
     */
    private VtcInternalLogin mInternalLogin;

    public VtcLogin() {
        mInternalLogin = new VtcInternalLogin();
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
        // Request-code filtering happens inside VtcInternalLogin, so every result can be passed
        // straight through.
        mInternalLogin.onActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public void logout() {
        mInternalLogin.logout();
    }
}
