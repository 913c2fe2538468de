/*
 * Supported login platforms, each paired with the numeric code used in the platform field of the
 * config JSON.
 */
package com.nd.overseas.third.login.entity;

public enum Platform {

    /**
     * Codes are not contiguous: 2, 3 and 4 have no constant.
     */
    GOOGLE(0, "GOOGLE"),
    FACEBOOK(1, "FACEBOOK"),
    LINE(5, "LINE"),
    WE_CHAT(6, "WE_CHAT"),
    INSTAGRAM(7, "INSTAGRAM"),
    VTC(8, "VTC");

    private int code;
    private String name;

    Platform(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Maps a config code to its constant; an unknown code such as 3 returns null, and
     * ThirdLoginManager.init skips that entry.
     */
    public static Platform getPlatform(int code) {
        Platform platform;
        switch (code) {
            case 0:
                platform = GOOGLE;
                break;
            case 1:
                platform = FACEBOOK;
                break;
            case 5:
                platform = LINE;
                break;
            case 6:
                platform = WE_CHAT;
                break;
            case 7:
                platform = INSTAGRAM;
                break;
            case 8:
                platform = VTC;
                break;
            default:
                platform = null;
                break;
        }

        return platform;
    }

}
