package com.nd.third.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.third.google.impl.GoogleLoginImpl;

/**
 * Thin wrapper that forwards every IThirdLogin call unchanged to its own GoogleLoginImpl.
 */
public class GoogleLogin implements IThirdLogin {
    /**
     * 内部真实调用的类
     */
    private GoogleLoginImpl mInternalLogin = new GoogleLoginImpl();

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
        // The callback is handed over as is, and any results reach it through GoogleLoginImpl.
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
        // The host Activity must forward its results here, since this is the only route into
        // GoogleLoginImpl.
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
