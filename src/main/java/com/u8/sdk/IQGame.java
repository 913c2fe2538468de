/*
 * Declares the live-broadcast plug-in: initQGame and unInit, login and account update with the
 * same four values, support check and starting a stream.
 */
package com.u8.sdk;

/**
 * The live-broadcast plug-in (type 201).
 */
public interface IQGame extends IPlugin {
    void doAfterLogOut();

    void initQGame();

    boolean isLiveBroadcastSupported();

    void login(int type, String openId, String accessToken, String payToken);

    void startLive(String title, String desc);

    void unInit();

    void updateUserAccount(int type, String openId, String accessToken, String payToken);
}
