/*
 * Abstract base for user plug-ins that implements every IUser method listed here as a no-op, so a
 * subclass overrides only what its SDK supports. Methods that return values give neutral answers:
 * getBindInfo and getReyunId return "", and isSupportMethod returns false for any name.
 */
package com.u8.sdk;

import android.app.Activity;

/**
 * Empty defaults of the user plug-in, so a plug-in overrides only what its SDK offers.
 */
public abstract class U8UserAdapter implements IUser {

    @Override
    public void login() {
    }

    @Override
    public void login(int loginType) {
    }

    @Override
    public void logout() {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void exit() {
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
    }

    @Override
    public void bindGuestAccount() {
    }

    @Override
    public void getUserProfile() {
    }

    @Override
    public void loginASByHttp(String paramsInfo) {
    }

    @Override
    public void fastLoginByParam(String loginType, String subLoginType, String userId, String userName, String gender) {
    }

    @Override
    public void share(Activity act, int platType, String title, String titleUrl, String content, String siteUrl, String imgUrl) {
    }

    @Override
    public void share(int platType, String title, String titleUrl, String content, String imgUrl, String imgPath) {
    }

    @Override
    public void openVipCenter() {
    }

    /**
     * Returns "" rather than null, so callers can use the result without a null check.
     */
    @Override
    public String getBindInfo() {
        return "";
    }

    @Override
    public String getReyunId() {
        return "";
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports every method as unsupported until a subclass overrides this.
        return false;
    }
}
