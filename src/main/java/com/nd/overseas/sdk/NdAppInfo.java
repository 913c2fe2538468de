/*
 * Holds the mutable configuration passed to NdOverseasSdk.init: app identifiers, debug and UI
 * flags, the third-party login platforms to offer, and per-platform account-binding policies. The
 * login list can be set directly, appended to, or replaced with every platform ThirdManager
 * reports. Binding policies live in a map whose null key stands for the bind-email alert, and
 * platforms without an entry resolve to NONE.
 */
package com.nd.overseas.sdk;

import android.text.TextUtils;

import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.LoginParams;
import com.nd.overseas.third.manager.ThirdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * nd sdk config info
 */

public class NdAppInfo {
    /**
     * appKey：应用标识
     */
    private String appKey;
    /**
     * appId
     */
    private int appId;

    /**
     * payAppKey
     */
    private String payAppKey;

    /**
     * 游戏是否为调试状态
     */
    private boolean debug = false;

    /**
     * The notch flag is the only UI flag that starts off; the login flags below all default to
     * true.
     */
    private boolean showNotch = false;

    private boolean showLoginCloseIcon = true;

    private boolean showThirdLogin = true;

    private boolean showGuestLogin = true;

    /**
     * Defaults to true and is read only through isVtcLoginBehind.
     */
    private boolean vtcLoginBehind = true;

    private boolean isGuestPay = true;  //是否支持游客充值

    /**
     * 游戏自己选择的三方登录
     */
    private List<Platform> defThirdLoginList;

    /**
     * Keyed by platform, with the null key reserved for the bind-email alert; this relies on
     * HashMap accepting a null key.
     */
    private Map<Platform, BindPolicy> policyMap =new HashMap<>();

    public NdAppInfo() {
        // Both the email alert and VTC start at ALERT, so the email alert stays on unless
        // setShowBindEmailAlert(false) is called.
        policyMap.put(null, BindPolicy.ALERT);
        policyMap.put(Platform.VTC,BindPolicy.ALERT);
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean showNotch() {
        return showNotch;
    }

    public void setShowNotch(boolean showNotch) {
        this.showNotch = showNotch;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean invalid() {
        // Invalid when appKey is null or empty, or when appId is still 0. A whitespace-only key
        // counts as valid.
        return TextUtils.isEmpty(appKey) || appId == 0;
    }

    public boolean isShowLoginCloseIcon() {
        return showLoginCloseIcon;
    }

    public void setShowLoginCloseIcon(boolean showLoginCloseIcon) {
        this.showLoginCloseIcon = showLoginCloseIcon;
    }

    public boolean isVtcLoginBehind() {
        return vtcLoginBehind;
    }

    public void setVtcLoginBehind(boolean vtcLoginBehind) {
        this.vtcLoginBehind = vtcLoginBehind;
    }

    public String getPayAppKey() {
        return payAppKey;
    }

    public void setPayAppKey(String payAppKey) {
        this.payAppKey = payAppKey;
    }

    public boolean isShowThirdLogin() {
        return showThirdLogin;
    }

    public void setShowThirdLogin(boolean showThirdLogin) {
        this.showThirdLogin = showThirdLogin;
    }

    public void setDefaultThirdLoginList(List<Platform> resultList) {
        // Stores the caller's list itself, so later changes to that list show up here, and passing
        // null clears the selection.
        defThirdLoginList = resultList;
    }

    public void addDefaultThirdLoginList(Platform... uids) {
        if (uids == null || uids.length == 0) {
            return;
        }
        // The list is created lazily so that appending works even when none was set. Repeated
        // platforms are added again.
        if (defThirdLoginList == null) {
            defThirdLoginList = new ArrayList<>();
        }
        for (int i = 0; i < uids.length; i++) {
            defThirdLoginList.add(uids[i]);
        }

    }

    public void setAllDefaultThirdLoginList() {
        Set<LoginParams> loginParamsSet = ThirdManager.getLoginPlatforms();
        // When ThirdManager reports nothing, the existing list is left as it was rather than
        // cleared.
        if (loginParamsSet == null || loginParamsSet.isEmpty()) return;
        defThirdLoginList = new ArrayList<>();
        for (LoginParams params : loginParamsSet) {
            // Null entries are skipped, and the order follows the Set's iteration order.
            if (params != null) defThirdLoginList.add(params.getPlatform());
        }
    }

    public List<Platform> getDefaultThirdLoginList() {
        return defThirdLoginList;
    }

    public boolean isDefaultThirdLoginEmpty() {
        return defThirdLoginList == null || defThirdLoginList.isEmpty();
    }

    public boolean isShowGuestLogin() {
        return showGuestLogin;
    }

    public void setShowGuestLogin(boolean showGuestLogin) {
        this.showGuestLogin = showGuestLogin;
    }

    public boolean isGuestPay() {
        return isGuestPay;
    }

    public void setGuestPay(boolean guestPay) {
        isGuestPay = guestPay;
    }

    public BindPolicy getPlatformBindPolicy(Platform platform) {
        BindPolicy policy = policyMap.get(platform);
        // Platforms with no entry resolve to NONE, and passing null reads the email-alert entry.
        return policy==null ? BindPolicy.NONE: policy;
    }

    public void setShowBindEmailAlert(boolean show) {
        // Writes the null key, which is the same entry getPlatformBindPolicy(null) reads.
        policyMap.put(null,show? BindPolicy.ALERT: BindPolicy.NONE);
    }
    public void setVtcBindPolicy(BindPolicy policy) {
        // A null policy is stored as given but reads back as NONE.
        policyMap.put(Platform.VTC, policy);
    }
}
