/*
 * Loads a plugin with id 12 in init() into one lazily created instance and forwards group binding
 * and joining, friend and account actions, sharing, login and logout to it. Every forwarding
 * method returns at once when no plugin is loaded, so calls before init() are lost with no log,
 * and isSupport then returns false. The listener given to setQGSKCallBackListener is handed to the
 * plugin and not kept here, so it must be set after init().
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IQGSK;
import com.u8.sdk.IQGSKCallBackListener;
import com.u8.sdk.PluginFactory;

import java.util.ArrayList;

/**
 * QGSK 群集成
 */
public class U8QGSK {

    private static U8QGSK instance;

    private IQGSK qgskPlugin;

    public static U8QGSK getInstance() {
        if(instance == null) {
            instance = new U8QGSK();
        }
        return instance;
    }

    private U8QGSK() {

    }

    /**
     * The three ids are passed through unchanged; no null or empty check is done here.
     */
    public void checkBindGroup(String userId, String bindId, String bindChannel) {
        if (qgskPlugin == null) return;
        qgskPlugin.checkBindGroup(userId, bindId, bindChannel);
    }

    public void checkJoinGroup(String userId, String joinId, String joinChannel) {
        if (qgskPlugin == null) return;
        qgskPlugin.checkJoinGroup(userId, joinId, joinChannel);
    }

    public void gameAddEmoj(String emoj) {
        if (qgskPlugin == null) return;
        qgskPlugin.gameAddEmoj(emoj);
    }

    /**
     * The gameKey is forwarded as given, after the other three ids, in the same order.
     */
    public void gameBindGroup(String groupID, String bindId, String bindChannel, String gameKey) {
        if (qgskPlugin == null) return;
        qgskPlugin.gameBindGroup(groupID, bindId, bindChannel, gameKey);
    }

    public void gameJoinGroup(String groupID, String joinId, String joinChannel) {
        if (qgskPlugin == null) return;
        qgskPlugin.gameJoinGroup(groupID, joinId, joinChannel);
    }


    public void gameMakeFriend(String roleID, String roleName, String serverInfo, String token) {
        if (qgskPlugin == null) return;
        qgskPlugin.gameMakeFriend(roleID, roleName, serverInfo, token);
    }

    /**
     * type is forwarded without any range check in this class.
     */
    public void gamePublicAccount(int type, String roleID, String roleName, String serverInfo) {
        if (qgskPlugin == null) return;
        qgskPlugin.gamePublicAccount(type, roleID, roleName, serverInfo);
    }

    public void gameSetSummaryCart(String summary, String cardInfo) {
        if (qgskPlugin == null) return;
        qgskPlugin.gameSetSummaryCart(summary, cardInfo);
    }

    public void getUserInfo() {
        if (qgskPlugin == null) return;
        qgskPlugin.getUserInfo();
    }

    public void init() {
        this.qgskPlugin = (IQGSK) PluginFactory.getInstance().initPlugin(12);
    }

    public boolean isSupport(String methodName) {
        if(this.qgskPlugin == null) {
            return false;
        }

        return this.qgskPlugin.isSupportMethod(methodName);
    }

    public void login(String payload) {
        if (qgskPlugin == null) return;
        qgskPlugin.login(payload);
    }

    public void logout() {
        if (qgskPlugin == null) return;
        qgskPlugin.logout();
    }

    public void setQGSKCallBackListener(IQGSKCallBackListener callBackListener) {
        if (qgskPlugin == null) return;
        qgskPlugin.setQGSKCallBackListener(callBackListener);
    }

    /**
     * Seven arguments go across in declaration order; shareType and imgType are not validated, and
     * an empty or null URL reaches the plugin as is.
     */
    public void shareToQQ(int shareType, String summary, String targetUrl, String imageUrl, String title, String iOpenId, int imgType) {
        if (qgskPlugin == null) return;
        qgskPlugin.shareToQQ(shareType, summary, targetUrl, imageUrl, title, iOpenId, imgType);
    }

    /**
     * The image list is passed by reference, not copied here.
     */
    public void shareToQzone(String summary, String targetUrl, String title, ArrayList<String> imageList) {
        if (qgskPlugin == null) return;
        qgskPlugin.shareToQzone(summary, targetUrl, title, imageList);
    }

    public void unBindGroup(String groupID, String bindId, String bindChannel) {
        if (qgskPlugin == null) return;
        qgskPlugin.unBindGroup(groupID, bindId, bindChannel);
    }
}
