/*
 * Enumerates share targets with fixed integer codes 0 to 5, and getShare maps a code back to its
 * constant.
 */
package com.nd.overseas.third.share.entity;

public enum Share {
    /**
     * 微信好友
     */
    WX_SESSION(0),
    /**
     * 微信朋友圈
     */
    WX_TIMELINE(1),
    /**
     * FACEBOOK
     */
    FACEBOOK(2),
    /**
     * WHATSAPP
     */
    WHATSAPP(3),
    /**
     * Line
     */
    LINE(4),

    /**
     * Instagram
     */
    INSTAGRAM(5),
    ;

    private int code;

    Share(int code){
        this.code = code;
    }

    /**
     * getShare keeps its own code-to-constant table, so adding a constant also needs a case here.
     */
    public static Share getShare(int code){
        switch (code) {
            case 0:
                return WX_SESSION;
            case 1:
                return WX_TIMELINE;
            case 2:
                return FACEBOOK;
            case 3:
                return WHATSAPP;
            case 4:
                return LINE;
            case 5:
                return INSTAGRAM;
            // Any unknown code, such as -1 or 6, yields WX_SESSION rather than null or an
            // exception.
            default:
                return WX_SESSION;
        }
    }
}
