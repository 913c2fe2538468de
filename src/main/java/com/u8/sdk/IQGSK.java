/*
 * Declares the QQ group-and-friends plug-in's operations: login, logout and user info, checks and
 * actions for binding, joining and unbinding groups, making friends, public accounts, emoji and
 * summary cards, and sharing to QQ and Qzone, with a listener registered through
 * setQGSKCallBackListener.
 */
package com.u8.sdk;

import java.util.ArrayList;

/**
 * The QQ group and friends plug-in (type 12).
 */
public interface IQGSK extends IPlugin {
    void checkBindGroup(String userId, String bindId, String bindChannel);

    void checkJoinGroup(String userId, String joinId, String joinChannel);

    void gameAddEmoj(String emoj);

    void gameBindGroup(String groupID, String bindId, String bindChannel, String gameKey);

    void gameJoinGroup(String groupID, String joinId, String joinChannel);

    void gameMakeFriend(String roleID, String roleName, String serverInfo, String token);

    void gamePublicAccount(int type, String roleID, String roleName, String serverInfo);

    void gameSetSummaryCart(String summary, String cardInfo);

    void getUserInfo();

    void login(String payload);

    void logout();

    void setQGSKCallBackListener(IQGSKCallBackListener listener);

    void shareToQQ(int shareType, String summary, String targetUrl, String imageUrl, String title, String openId, int imgType);

    /**
     * imageList is typed as the concrete ArrayList, not List, so callers must pass that class.
     */
    void shareToQzone(String summary, String targetUrl, String title, ArrayList<String> imageList);

    void unBindGroup(String groupID, String bindId, String bindChannel);
}
