/*
 * Holds the signed-in user's tokens, account details, status, balance and language. It is a plain
 * holder with setters and a few getters.
 */
package com.dorbetor.intecom.vtc.common;

import com.dorbetor.intecom.vtc.util.Language;

/**
 * The signed-in VTC user, as the login answer gives it.
 */
public class UserModel {

    /**
     * String fields start as "", so a getter on a field that was never set returns an empty
     * string, not null, unless a setter was given null.
     */
    private String accessToken = "";
    private String billingAccessToken = "";
    private String expiration = "";
    private String accountId = "";
    private String accountName = "";
    private String email = "";
    private String mobile = "";
    private String avatarUrl = "";
    private String gameVersion = "";
    /**
     * Numeric fields default to 0 and language to null until set.
     */
    private int userStatus;
    private long vcoinBalance;
    private Language language;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setBillingAccessToken(String billingAccessToken) {
        this.billingAccessToken = billingAccessToken;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public long getVcoinBalance() {
        return vcoinBalance;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }
}
