/*
 * Loads a plugin with id 201 in init() into one lazily created instance and forwards setup, login,
 * account updates, live streaming and teardown to it. Before a plugin is loaded, the two boolean
 * queries return false and every other method does nothing.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IQGame;
import com.u8.sdk.PluginFactory;

/**
 * qgame
 */
public class U8QGame {

    private static U8QGame instance;

    private IQGame qGamePlugin;

    public static U8QGame getInstance() {
        if(instance == null) {
            instance = new U8QGame();
        }
        return instance;
    }

    private U8QGame() {

    }

    public void doAfterLogOut() {
        if (qGamePlugin != null) {
            qGamePlugin.doAfterLogOut();
        }
    }

    public void init() {
        this.qGamePlugin = (IQGame) PluginFactory.getInstance().initPlugin(201);
    }

    public void initQGame() {
        if (qGamePlugin != null) {
            qGamePlugin.initQGame();
        }
    }

    public boolean isLiveBroadcastSupported() {

        if (qGamePlugin == null) {
            return false;
        }

        // With no plugin loaded this is false, so a false result does not tell a missing plugin
        // from one that reports no support.
        return qGamePlugin.isLiveBroadcastSupported();
    }


    public boolean isSupport(String methodName) {
        if(qGamePlugin == null) {
            return false;
        }

        return qGamePlugin.isSupportMethod(methodName);
    }

    public void login(int serverId, String userId, String name, String level) {
        if (qGamePlugin != null) {
            qGamePlugin.login(serverId, userId, name, level);
        }
    }

    public void startLive(String userId, String activityId) {
        if (qGamePlugin != null) {
            qGamePlugin.startLive(userId, activityId);
        }
    }

    /**
     * Does not clear qGamePlugin, so after unInit the other methods still forward to the same
     * plugin object.
     */
    public void unInit() {
        if (qGamePlugin != null) {
            qGamePlugin.unInit();
        }
    }

    public void updateUserAccount(int serverId, String svrName, String roleLv, String roleVipInfo) {
        if (qGamePlugin != null) {
            qGamePlugin.updateUserAccount(serverId, svrName, roleLv, roleVipInfo);
        }
    }
}
