/*
 * Presenter contract for a platform login screen. It maps Platform values to codes and names,
 * tracks a selected index, and exposes account and session actions.
 */
package com.nd.overseas.mvp.contract;

import com.nd.overseas.third.login.entity.Platform;

public interface PlatformLoginPresenter {
    int getPlatformCode(Platform platform);

    void onLoginClick();

    void setSelectedIndex(int index);

    Platform getCurrentPlatform();

    String getPlatformName(Platform platform);

    String getAccount();

    boolean isAccountValid();

    void onSwitchAccount();

    void onLogout();

    void onCancel2();
}
