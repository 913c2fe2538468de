/*
 * Lazily created singleton that loads the user plug-in through PluginFactory in init and forwards
 * account, sharing and data calls to it with their arguments unchanged. Each method checks the
 * stored plug-in first, so calls made before init, or after the factory returned null, have no
 * effect. init must run before any call can reach the plug-in, and a later init replaces the
 * plug-in for every call after it.
 */
package com.u8.sdk.plugin;

import android.app.Activity;

import com.u8.sdk.IUser;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.UserExtraData;

/**
 * Facade over the user plug-in (type 1). Every call is a no-op, or returns false or "", while no
 * user plug-in is loaded.
 */
public class U8User {

    public static final int PLUGIN_TYPE = 1;

    private static U8User instance;

    private IUser userPlugin;

    private U8User() {
    }

    public static U8User getInstance() {
        if (instance == null) {
            instance = new U8User();
        }
        return instance;
    }

    public void init() {
        // Overwrites any plug-in set by an earlier init; the cast throws ClassCastException if the
        // factory hands back something that is not an IUser.
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
    }

    /**
     * A false result does not tell callers whether the plug-in is missing or only declines
     * methodName.
     */
    public boolean isSupport(String methodName) {
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportMethod(methodName);
    }

    public void login() {
        if (userPlugin != null) {
            userPlugin.login();
        }
    }

    /**
     * loginType reaches the plug-in unchanged; this class gives its values no meaning.
     */
    public void login(int loginType) {
        if (userPlugin != null) {
            userPlugin.login(loginType);
        }
    }

    public void logout() {
        if (userPlugin != null) {
            userPlugin.logout();
        }
    }

    public void switchLogin() {
        if (userPlugin != null) {
            userPlugin.switchLogin();
        }
    }

    public void exit() {
        if (userPlugin != null) {
            userPlugin.exit();
        }
    }

    public void submitExtraData(UserExtraData extraData) {
        if (userPlugin != null) {
            userPlugin.submitExtraData(extraData);
        }
    }

    public void bindGuestAccount() {
        if (userPlugin != null) {
            userPlugin.bindGuestAccount();
        }
    }

    public void getUserProfile() {
        if (userPlugin != null) {
            userPlugin.getUserProfile();
        }
    }

    /**
     * All five strings go to the plug-in as given, with no null or empty checks here.
     */
    public void fastLoginByParam(String loginType, String subLoginType, String userId, String userName, String gender) {
        if (userPlugin != null) {
            userPlugin.fastLoginByParam(loginType, subLoginType, userId, userName, gender);
        }
    }

    /**
     * The activity, platType and every text and URL are passed on unchecked.
     */
    public void share(Activity act, int platType, String title, String titleUrl, String content, String siteUrl, String imgUrl) {
        if (userPlugin != null) {
            userPlugin.share(act, platType, title, titleUrl, content, siteUrl, imgUrl);
        }
    }

    public void openVipCenter() {
        if (userPlugin != null) {
            userPlugin.openVipCenter();
        }
    }

    /**
     * Gives "" rather than null when no plug-in is loaded; whatever the plug-in returns, null
     * included, is passed back untouched.
     */
    public String getBindInfo() {
        if (userPlugin == null) {
            return "";
        }
        return userPlugin.getBindInfo();
    }

    /**
     * Same rule as getBindInfo: "" only when no plug-in is loaded.
     */
    public String getReyunId() {
        if (userPlugin == null) {
            return "";
        }
        return userPlugin.getReyunId();
    }
}
