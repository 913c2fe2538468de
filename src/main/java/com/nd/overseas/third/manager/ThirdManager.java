/*
 * Static entry point for third-party login and sharing. init loads the platform JSON once and
 * hands the login and share lists to the two singleton managers; every other method forwards to
 * one or both of them. init has to run before login or share calls, and the host has to relay its
 * activity results and lifecycle callbacks here, since handlers receive those events only through
 * these methods.
 */
package com.nd.overseas.third.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.third.config.PlatformConfig;
import com.nd.overseas.third.config.PlatformInfoLoader;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.third.login.entity.LoginParams;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.entity.Share;

import java.util.Set;

public class ThirdManager {

    public static void init(Context context) {
        PlatformConfig config = PlatformInfoLoader.load(context);
        // A missing or unparsable config leaves both managers without handlers, so later login and
        // share calls report PLATFORM_NO_SUPPORT.
        if (config == null) {
            return;
        }

        // Login and share are set up independently; a null list for one leaves only that manager
        // empty.
        ThirdLoginManager.getInstance().init(context, config.getLogin());
        ThirdShareManager.getInstance().init(context, config.getShare());
    }

    public static void login(Activity activity, LoginParams params, ThirdLoginCallback callback) {
        ThirdLoginManager.getInstance().login(activity, params, callback);
    }

    /**
     * Null when init never ran or found no login entries.
     */
    public static Set<LoginParams> getLoginPlatforms() {
        return ThirdLoginManager.getInstance().getLoginPlatforms();
    }

    /**
     * Only login handlers are logged out; share handlers are not called.
     */
    public static void logout() {
        ThirdLoginManager.getInstance().logout();
    }

    public static void share(Activity activity, Share share, String content, ThirdShareCallback callback) {
        ThirdShareManager.getInstance().share(activity, share, content, callback);
    }

    public static void shareUrl(Activity activity, Share share, String content, String contentTitle,
                                Uri contentUrl, String contentDesc, ThirdShareCallback callback) {
        ThirdShareManager.getInstance().shareUrl(activity, share, content, contentTitle, contentUrl, contentDesc, callback);
    }

    public static void shareImage(Activity activity, Share share, Uri imageUrl, ThirdShareCallback callback) {
        ThirdShareManager.getInstance().shareImage(activity, share, imageUrl, callback);
    }

    /**
     * Each event reaches the login handlers first, then the share handlers.
     */
    public static void onActivityResult(Activity activity, int requestCode, int responseCode, Intent data) {
        ThirdLoginManager.getInstance().onActivityResult(activity, requestCode, responseCode, data);
        ThirdShareManager.getInstance().onActivityResult(activity, requestCode, responseCode, data);
    }

    public static void onStart(Activity activity) {
        ThirdLoginManager.getInstance().onStart(activity);
        ThirdShareManager.getInstance().onStart(activity);
    }

    public static void onStop(Activity activity) {
        ThirdLoginManager.getInstance().onStop(activity);
        ThirdShareManager.getInstance().onStop(activity);
    }

    public static void onResume(Activity activity) {
        ThirdLoginManager.getInstance().onResume(activity);
        ThirdShareManager.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        ThirdLoginManager.getInstance().onPause(activity);
        ThirdShareManager.getInstance().onPause(activity);
    }
}
