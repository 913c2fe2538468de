/*
 * Exposes static entry points for the host game. Every method forwards straight to the SdkCore
 * singleton, except the session-invalid listener, which goes to SessionInvalidNotifier.
 * Initialisation takes the NdAppInfo configuration. Login, account switching, the user centre,
 * payment and sharing report back through the listeners passed in. The lifecycle methods relay the
 * host Activity's own callbacks, and isDebug reads the debug flag from the app info that SdkCore
 * holds.
 */
package com.nd.overseas.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.nd.overseas.core.SdkCore;
import com.nd.overseas.core.SessionInvalidNotifier;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.share.entity.Share;
import com.nd.paysdk.NdPayCallBack;

import java.util.List;

/**
 * Nd SDK 支持包含：登录、账户管理、充值中心
 */

public class NdOverseasSdk {

    /**
     * 初始化SDK
     *
     * @param appInfo 应用游戏配置参数
     */
    public static boolean init(@NonNull Context mContext, @NonNull NdAppInfo appInfo) {
        // Passes null as the listener, so the boolean return is the only result this form gives
        // the caller.
        return SdkCore.getInstance().init(mContext, appInfo,null);
    }

    public static boolean init(@NonNull Context mContext, @NonNull NdAppInfo appInfo, NdCallbackListener<Void> listener) {
        return SdkCore.getInstance().init(mContext, appInfo, listener);
    }


    public static void setShowNotch(boolean showNotch) {
        SdkCore.getInstance().setShowNotch(showNotch);
    }

    /**
     *开启或关闭绑定邮箱提示功能
     * @param show ： true为打开，false为关闭。
     *             默认打开
     * */
    public static void setShowBindEmailAlert(boolean show) {
        SdkCore.getInstance().setShowBindEmailAlert(show);
    }

    public static void setShowLoginCloseIcon(boolean isShowCloseIcon) {
        SdkCore.getInstance().setShowLoginCloseIcon(isShowCloseIcon);
    }

    /**
     * 设置是否显示游客登录按钮
     */
    public static void setShowGuestLogin(boolean show) {
        SdkCore.getInstance().setShowGuestLogin(show);
    }

    /**
     * 设置是否显示三方登录按钮
     */
    public static void setShowThirdLogin(boolean show) {
        SdkCore.getInstance().setShowThirdLogin(show);
    }

    public static void setDefaultThirdLoginList(Context context, List<Platform> resultList) {
        // Forwarded together with a Context, unlike the NdAppInfo setter of the same name, which
        // takes only the list.
        SdkCore.getInstance().setDefaultThirdLoginList(context, resultList);
    }

    public static void addDefaultThirdLoginList(Context context, Platform... uids) {
        SdkCore.getInstance().addDefaultThirdLoginList(context, uids);
    }

    /**
     * 设置所有支持的三方登录
     */
    public static void setAllDefaultThirdLoginList(Context context) {
        SdkCore.getInstance().setAllDefaultThirdLoginList(context);
    }

    /**
     * 可用的渠道
     */
    public static List<Platform> supportThirdLoginList(Context context) {
        // Reads from SdkCore.getAvailableThirdPlatforms, not from the list configured by the
        // setters above.
        return SdkCore.getInstance().getAvailableThirdPlatforms(context);
    }


    /**
     * ND SDK版本信息
     */
    public static String getSdkVersion() {
        return SdkCore.getInstance().getVersion();
    }

    /**
     * 设置Session无效事件监听器
     */
    public static void setSessionInvalidListener(OnSessionInvalidListener listener) {
        // This is the one call here that bypasses SdkCore; the listener is handed to
        // SessionInvalidNotifier.
        SessionInvalidNotifier.setSessionInvalidListener(listener);
    }

    /**
     * 登录游戏
     */
    public static void login(@NonNull Activity activity, @NonNull NdCallbackListener<NdUserInfo> loginListener) {
        SdkCore.getInstance().login(activity, loginListener);
    }

    /**
     * 退出登录
     */
    public static void logout(Activity activity) {
        // The one-argument form passes true for remExpireAccount.
        SdkCore.getInstance().logout(activity, true);
    }

    public static void logout(Activity activity, boolean remExpireAccount) {
        SdkCore.getInstance().logout(activity, remExpireAccount);
    }


    /**
     * 打开切换账户界面，并登录。
     */
    public static void switchAccount(@NonNull Activity activity, @NonNull NdCallbackListener<NdUserInfo> loginListener) {
        // Uses loginWithDialog rather than the login path that login() takes.
        SdkCore.getInstance().loginWithDialog(activity, loginListener);
    }


    /**
     * 显示用户中心
     */
    public static void openUserCenter(@NonNull Activity activity, @NonNull NdCallbackListener<NdUserInfo> userInfoCallback) {
        SdkCore.getInstance().showUserCenter(activity, userInfoCallback);
    }

    /**
     * 发起充值
     */
    public static void pay(@NonNull Activity activity, @NonNull final NdPayInfo payInfo, @NonNull final NdPayCallBack payCallBack) {
        // Payment results arrive on NdPayCallBack from the pay SDK package, not on an
        // NdCallbackListener.
        SdkCore.getInstance().pay(activity, payInfo, payCallBack);
    }


    public static void onResume(Activity mActivity) {
        // Each lifecycle relay should be called from the matching callback of the host Activity,
        // so that SdkCore receives the same sequence of events.
        SdkCore.getInstance().onResume(mActivity);
    }

    public static void onStart(@NonNull Activity mActivity) {
        SdkCore.getInstance().onStart(mActivity);
    }

    public static void onStop(Activity mActivity) {
        SdkCore.getInstance().onStop(mActivity);
    }

    public static void onDestroy(Activity mActivity) {
        SdkCore.getInstance().onDestroy(mActivity);
    }
    public static void onPause(Activity mActivity) {
        SdkCore.getInstance().onPause(mActivity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards all three result values to SdkCore without filtering.
        SdkCore.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 获取当前账号信息
     */
    public static NdUserInfo getUserInfo() {
        return SdkCore.getInstance().getUserInfo();
    }

    /**
     * 文本分享，分享内容
     */
    public static void shareText(@NonNull Activity activity, Share share, String content, @NonNull NdCallbackListener<String> listener) {
        // The three share methods map to three different SdkCore calls: shareText to share,
        // shareURL to shareWithFile, and shareImage to shareUri.
        SdkCore.getInstance().share(activity, share, content, listener);
    }

    /**
     *分享链接
     */
    public static void shareURL(@NonNull Activity activity, Share sharePlatform, String title, String text, Uri imageUri, String link,
                                @NonNull NdCallbackListener<String> listener) {
        // Link sharing goes through shareWithFile and also carries the image Uri alongside the
        // title, text and link.
        SdkCore.getInstance().shareWithFile(activity, sharePlatform, title, text, imageUri, link, listener);
    }

    public static void shareImage(Activity activity, Share share, Uri imageUri, @NonNull NdCallbackListener<String> listener) {
        SdkCore.getInstance().shareUri(activity, share, imageUri, listener);
    }


    /**
     * 扩展第三方登陆
     */
    public static void addExtendPlatform(String loginClassName, int requestCode, boolean autoLogin,ExtendLoginCallback callback){
        // The login class is registered by name together with its request code and autoLogin flag,
        // and SdkCore receives them unchanged.
        SdkCore.getInstance().addExtendPlatform(loginClassName,requestCode,autoLogin,callback);
    }

    public static void setLogPath(String path) {
        SdkCore.getInstance().setLogPath(path);
    }

    /**
     * @return true is debug
     */
    public static boolean isDebug() {
        // Returns NdAppInfo.isDebug on whatever app info SdkCore.getAppInfo() returns.
        return SdkCore.getInstance().getAppInfo().isDebug();
    }
}
