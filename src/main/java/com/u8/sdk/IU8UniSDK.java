/*
 * Plugin interface, type 1005, grouping account and commerce calls: init, login, logout, pay with
 * PayParams, share to a numbered platform, profile fetch, exit, and submission of extra user data.
 */
package com.u8.sdk;

import android.app.Activity;

public interface IU8UniSDK extends IPlugin {
    int PLUGIN_TYPE = 1005;

    void init();

    void login();

    void logout();

    void pay(PayParams data);

    //分享的时候：平台id 1 微信好友，2微信朋友圈，5 facebook， 8 instagram， 9 whatsapp， 10 line
    void share(Activity act, int platType, String title, String titleUrl, String content, String siteurl, String imgUrl);

    void getUserProfile();

    void exit();

    void submitExtraData(UserExtraData extraData);

}
