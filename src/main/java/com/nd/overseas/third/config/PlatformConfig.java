/*
 * Root object Gson builds from the platform JSON; a list stays null when its key is absent, and
 * each manager's init returns early on null.
 */
package com.nd.overseas.third.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlatformConfig {

    @SerializedName("login")
    private List<LoginConfig> login;

    @SerializedName("share")
    private List<ShareConfig> share;

    public List<LoginConfig> getLogin() {
        return login;
    }

    public List<ShareConfig> getShare() {
        return share;
    }
}
