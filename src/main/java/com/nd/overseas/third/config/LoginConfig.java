/*
 * Gson-mapped login entry from the platform JSON: a numeric platform code, a display name, and the
 * class name ThirdLoginManager instantiates for it.
 */
package com.nd.overseas.third.config;

import com.google.gson.annotations.SerializedName;

public class LoginConfig {

    @SerializedName("platform")
    private int platform;

    @SerializedName("name")
    private String name;

    @SerializedName("loginClassName")
    private String loginClassName;

    public int getPlatform() {
        return platform;
    }

    public String getLoginClassName() {
        return loginClassName;
    }

    public String getName() {
        return name;
    }
}
