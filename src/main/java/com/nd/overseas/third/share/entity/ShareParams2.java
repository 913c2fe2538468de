package com.nd.overseas.third.share.entity;

/**
 * The share-side twin of LoginParams: which Share a config entry is for and the IThirdShare class
 * that handles it.
 */
public class ShareParams2 {
    private Share share;
    private String shareClassName;

    public void setShare(Share share) {
        this.share = share;
    }

    public String getShareClassName() {
        return shareClassName;
    }

    public void setShareClassName(String shareClassName) {
        this.shareClassName = shareClassName;
    }
}
