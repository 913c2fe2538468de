/*
 * Gson-mapped share entry: a numeric share code, resolved through Share.getShare, and the class
 * name ThirdShareManager instantiates for it.
 */
package com.nd.overseas.third.config;

import com.google.gson.annotations.SerializedName;

public class ShareConfig {

    @SerializedName("share")
    private int share;

    @SerializedName("shareClassName")
    private String shareClassName;

    public int getShare() {
        return share;
    }

    public String getShareClassName() {
        return shareClassName;
    }
}
