/*
 * Mutable bag of login settings; ThirdLoginManager builds one per configured entry and uses it as
 * its map key. It does not override equals or hashCode, so lookups match by identity: a caller
 * must pass an instance taken from getLoginPlatforms, not a fresh copy with the same values.
 */
package com.nd.overseas.third.login.entity;

import com.nd.overseas.sdk.ExtendLoginCallback;

public class LoginParams {
    private Platform platform;
    private String loginClassName;
    private String name;
    /**
     * ThirdLoginManager.init sets only name, platform and loginClassName, so requestCode,
     * autoLogin and callback stay 0, false and null on the stored keys.
     */
    private int requestCode;
    private boolean autoLogin;
    private ExtendLoginCallback callback;

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public String getLoginClassName() {
        return loginClassName;
    }

    public void setLoginClassName(String loginClassName) {
        this.loginClassName = loginClassName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public ExtendLoginCallback getCallback() {
        return callback;
    }

    public void setCallback(ExtendLoginCallback callback) {
        this.callback = callback;
    }
}
