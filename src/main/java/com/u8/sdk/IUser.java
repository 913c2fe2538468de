/*
 * Declares the account plug-in; login and share each come in two overloads: login with or without
 * a login type, and share either with an Activity and site URL or with an image path and no
 * Activity.
 */
package com.u8.sdk;

import android.app.Activity;

/**
 * The user (account) plug-in: login, logout, switching, sharing and the user's profile.
 */
public interface IUser extends IPlugin {
    void login();

    void login(int loginType);

    void logout();

    void switchLogin();

    void exit();

    void submitExtraData(UserExtraData extraData);

    void bindGuestAccount();

    void getUserProfile();

    void loginASByHttp(String paramsInfo);

    void fastLoginByParam(String loginType, String subLoginType, String userId, String userName, String gender);

    void share(Activity act, int platType, String title, String titleUrl, String content, String siteUrl, String imgUrl);

    void share(int platType, String title, String titleUrl, String content, String imgUrl, String imgPath);

    void openVipCenter();

    /**
     * getBindInfo and getReyunId return their values directly as strings.
     */
    String getBindInfo();

    String getReyunId();
}
