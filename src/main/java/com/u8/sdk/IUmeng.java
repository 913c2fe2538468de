/*
 * Declares the analytics plug-in's reports: account events (regist, login, logOut, createRole),
 * level start, finish and failure, payments, social events and custom events with an optional key,
 * map or counted value, plus switches for logging, debug mode and encryption.
 */
package com.u8.sdk;

import android.content.Context;

import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * The analytics plug-in (type 8).
 */
public interface IUmeng extends IPlugin {
    void failLevel(String levelId);

    void login(String userId);

    void createRole(Map<String, String> params);

    void regist(String userId);

    void setLogEnabled(boolean flag);

    void setDebugMode(boolean flag);

    void setEncryptEnabled(boolean flag);

    void onEvent(Context context, String eventId);

    void onEvent(Context context, String eventId, String key);

    void onEvent(Context context, String eventId, Map<String, String> map);

    void onEventValue(Context context, String eventId, Map<String, String> map, int value);

    void submitPayment(Map<String, String> payParams);

    /**
     * price and currencyAmount are doubles here, while PayParams holds an integer price.
     */
    void pay(double price, double currencyAmount, String currencyType, String orderId);

    void setPlayerLevel(int level);

    void onSocialEvent(int networkType, int socialEventType, String target);

    void startLevel(String levelId);

    void finishLevel(String levelId);

    void logOut();

    /**
     * Takes the GL10 handle of the javax.microedition.khronos OpenGL ES binding.
     */
    void setOpenGLContext(GL10 gl);
}
