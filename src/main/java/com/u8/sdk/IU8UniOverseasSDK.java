/*
 * Declares an overseas all-in-one plug-in: account, payment, price query by id string, sharing,
 * profile and role data.
 */
package com.u8.sdk;

import android.app.Activity;

/**
 * The overseas all-in-one plug-in (type 1006): IU8UniSDK's members plus getPayPrice.
 */
public interface IU8UniOverseasSDK extends IPlugin {
    /**
     * Interface fields are implicitly public static final, so callers read it as
     * IU8UniOverseasSDK.PLUGIN_TYPE.
     */
    int PLUGIN_TYPE = 1006;

    void init();

    void login();

    void logout();

    void getPayPrice(String ids);

    void pay(PayParams data);

    void share(Activity act, int platType, String title, String titleUrl, String content, String siteurl, String imgUrl);

    void getUserProfile();

    void exit();

    void submitExtraData(UserExtraData data);
}
