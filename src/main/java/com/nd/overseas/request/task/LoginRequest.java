/*
 * Logs in with a user name and password: login stores the credentials and the autoLogin flag, then
 * calls send(). No parseResponse is overridden here, so response handling is inherited from
 * AccountRequest.
 */
package com.nd.overseas.request.task;

import android.content.Context;

import com.nd.overseas.core.SdkCore;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * 账号登录
 */

public class LoginRequest extends AccountRequest<Void> {

    private String userName, password;
    private boolean autoLogin;

    public LoginRequest(Context context, NdCallbackListener<Void> ndCallback) {
        super(context, ndCallback);
    }

    public int login(String userName, String password, boolean autoLogin) {
        this.userName = userName;
        this.password = password;
        this.autoLogin = autoLogin;
        return send();
    }

    @Override
    protected short getActionId() {
        return 65;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("UserName", userName);
        map.put("Password", password);
        // Booleans are sent as "1" or "0". IsDebug is read from the SDK's app info when the map is
        // built, and VerifyCode is always sent empty.
        map.put("AutoLogin", autoLogin ? "1" : "0");
        map.put("IsDebug", SdkCore.getInstance().getAppInfo().isDebug() ? "1" : "0");
        map.put("VerifyCode", "");
        return map;
    }

    @Override
    protected int getCryptoType() {
        return 2;
    }
}
