/*
 * Exposes Facebook login through IThirdLogin by forwarding every call, with its arguments
 * unchanged, to one FacebookInternalLogin created with this object, which does the real work.
 */
package com.nd.third.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.third.facebook.impl.FacebookInternalLogin;

public class FacebookLogin implements IThirdLogin {
    /**
     * 内部真实调用的类
     */
    private FacebookInternalLogin mInternalLogin = new FacebookInternalLogin();

    /**
     * 初始化
     */
    @Override
    public void init(Context context) {
        mInternalLogin.init(context);
    }

    /**
     * 登录
     */
    @Override
    public void login(Activity activity, ThirdLoginCallback callback) {
        mInternalLogin.login(activity, callback);
    }

    /**
     * Activity生命周期回调
     */
    @Override
    public void onResume(Activity activity) {
        mInternalLogin.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        // The internal onPause, onStart, onResume and onStop have empty bodies, so these lifecycle
        // calls have no effect.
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
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {
        // This call has to reach the internal class, because it hands the login dialog's result to
        // the CallbackManager made in login; that is the only way a dialog login reports success,
        // cancel or error.
        mInternalLogin.onActivityResult(activity, requestCode, resultCode,
                data);
    }

    /**
     * 登出
     */
    @Override
    public void logout() {
        mInternalLogin.logout();
    }
}
