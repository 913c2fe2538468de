package com.u8.sdk;

//账号接口
public interface IAccount extends IPlugin {
    /**
     * Plugin type number for account plugins. The other interfaces here use 230 for IAppFlyer and
     * 22 for IBugly.
     */
    int PLUGIN_TYPE = 7;

    //登录
    void doLogin();

    String getWebLoginToken();
    //根据用户ID获取显示给用户看的昵称
    String getNickName(int userId);

    // Fb Invite News Begin
    void getInvitableFriends();

    void doGameRequest(String message, String recipientId);

    void doAdjustNewBie(int step);

    /*Dialog Games Request.
    message: Message text*/
    void doGameRequest(String message, String title, String actionType, int maxRecipients, String filter, String suggestions, String requestTitle, int requestID );

    void getMyFbPlayFriends();

    void doFBLikePage(String url);

    boolean isFbLoggedIn();

    // Fb Invite News End

    void showFAQs(String stage, String lv, String ItemID);

    void bindAccount(int bindType, String account);
}
