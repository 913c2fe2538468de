/*
 * Maps share failure codes to user-facing messages. The negative constants from -10000 to -10011
 * are the codes a share path reports, and getErrorDesc turns one into a string from the given
 * Context's resources. Several codes share one message: FACEBOOK_SHARE_FAILED, FACEBOOK_WX_FAILED
 * and any unlisted code all give the share-failed text, and both no-text codes give the same
 * no-text string.
 */
package com.nd.overseas.third.share;

import android.content.Context;

import com.nd.overseas.r.Res;

/**
 * description:分享错误码
 */
public class ShareError {

    /**
     * 未安装facebook
     */
    public static final int NOT_INSTALLED_FB = -10000;

    /**
     * 未安装微信
     */
    public static final int NOT_INSTALLED_WX = -10001;

    /**
     * 入参错误
     */
    public static final int SHARE_ERROR_PARAMS = -10002;

    /**
     * 不支持分享
     */
    public static final int PLATFORM_NO_SUPPORT = -10003;

    /**
     * facebook 分享失败
     */
    public static final int FACEBOOK_SHARE_FAILED = -10004;

    /**
     * facebook 文本为空
     */
    public static final int FACEBOOK_NO_SHARE_TEXT = -10005;

    /**
     * Facebook微信都没安装 分享失败
     */
    public static final int FACEBOOK_WX_FAILED = -10006;

    /**
     * 未安装LINE
     */
    public static final int NOT_INSTALLED_LINE = -10007;

    /**
     * 未安装WhatsApp
     */
    public static final int NOT_INSTALL_WHATSAPP = -10008;

    /**
     * 未安装Instagram
     */
    public static final int NOT_INSTALL_INSTAGRAM = -10009;

    /**
     * Instagram分享文本为空
     */
    public static final int INSTAGRAM_NO_SHARE_TEXT = -10010;

    /**
     * Instagram分享链接为空
     */
    public static final int INSTAGRAM_NO_SHARE_LINK = -10011;

    /**
     * 根据code 获取错误描述
     */
    public static String getErrorDesc(Context context,int code){
        // The initial value never reaches the caller, because every branch, default included,
        // assigns desc before the switch ends.
        String desc = "";
        switch (code) {
            case SHARE_ERROR_PARAMS:
                desc = context.getString(Res.string.nd_error_arg_incorrect);
                break;
            case NOT_INSTALLED_WX:
                desc = context.getString(Res.string.nd_error_not_installed_wx);
                break;
            case PLATFORM_NO_SUPPORT:
                desc = context.getString(Res.string.nd_error_platform_no_support);
                break;
            case NOT_INSTALLED_FB:
                desc = context.getString(Res.string.nd_error_not_installed_facebook);
                break;
            case FACEBOOK_SHARE_FAILED:
                desc = context.getString(Res.string.nd_error_share_failed);
                break;
            case FACEBOOK_NO_SHARE_TEXT:
                desc = context.getString(Res.string.nd_error_no_share_text);
                break;
            // The case where neither Facebook nor WeChat is installed gets the generic
            // share-failed text, not an install prompt.
            case FACEBOOK_WX_FAILED:
                desc = context.getString(Res.string.nd_error_share_failed);
                break;
            case NOT_INSTALLED_LINE:
                desc = context.getString(Res.string.nd_error_not_installed_line);
                break;
            case NOT_INSTALL_WHATSAPP:
                desc = context.getString(Res.string.nd_error_not_installed_whatsapp);
                break;
            case NOT_INSTALL_INSTAGRAM:
                desc = context.getString(Res.string.nd_error_not_installed_instagram);
                break;
            // Instagram and Facebook use one shared message for missing share text.
            case INSTAGRAM_NO_SHARE_TEXT:
                desc = context.getString(Res.string.nd_error_no_share_text);
                break;
            case INSTAGRAM_NO_SHARE_LINK:
                desc = context.getString(Res.string.nd_error_no_share_link);
                break;
            // Unlisted codes, such as 0 or -10012, resolve to the same share-failed text as
            // FACEBOOK_SHARE_FAILED.
            default:
                desc = context.getString(Res.string.nd_error_share_failed);
                break;
        }
        return desc;
    }
}
