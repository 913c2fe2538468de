package com.nd.overseas.sdk;

import com.nd.overseas.third.login.entity.Platform;

import java.util.HashMap;

/**
 * The logged-in account as the account server reported it.
 */
public class NdUserInfo {
    private String sessionId;
    private String uin;
    private String nickName;
    private String userName;
    private String email;
    private boolean guest;
    private String pwd;
    private final HashMap<Platform, String> thirdAccountList = new HashMap<>();

    public NdUserInfo() {
    }

    public void clear() {
        sessionId = null;
        uin = null;
        nickName = null;
        userName = null;
        email = null;
        guest = false;
        pwd = null;
        thirdAccountList.clear();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Never null: callers read its size without a check. The same map for the user's lifetime
     * (refreshes clear and fill it), so a holder such as the user center's grid sees each bind.
     */
    public HashMap<Platform, String> getThirdAccountList() {
        return thirdAccountList;
    }

    public void setThirdAccountList(HashMap<Platform, String> thirdAccountList) {
        this.thirdAccountList.clear();
        if (thirdAccountList != null) {
            this.thirdAccountList.putAll(thirdAccountList);
        }
    }
}
