/*
 * Defines the client-side integer result codes as constants: 0 for success and a negative value
 * for each failure kind, several of which ErrorCodeMapper returns for server codes.
 */
package com.nd.overseas.request.util;

/**
 * Values run mostly from -1 to -17, with -9 unused, plus two outliers: -60004 for sharing and
 * -26001 for inconsistent account data. A new code must avoid all of these to stay unique.
 */
public class NdErrorCode {
    /**
     * 成功
     */
    public static final int ND_COM_PLATFORM_SUCCESS = 0;
    /**
     * 未知的错误
     */
    public static final int ND_COM_PLATFORM_ERROR_UNKNOWN = -1;
    /**
     * 网络连接失败
     */
    public static final int ND_COM_PLATFORM_ERROR_NETWORK_FAIL = -2;
    /**
     * 客户端包校验不成功
     */
    public static final int ND_COM_PLATFORM_ERROR_PACKAGE_INVALID = -3;
    /**
     * sessionid 无效
     */
    public static final int ND_COM_PLATFORM_ERROR_SESSIONID_INVALID = -4;
    /**
     * 错误参数
     */
    public static final int ND_COM_PLATFORM_ERROR_PARAM = -5;
    /**
     * client id invalid
     */
    public static final int ND_COM_PLATFORM_ERROR_CLIENT_APP_ID_INVALID = -6;
    /**
     * 网络请求出错
     */
    public static final int ND_COM_PLATFORM_ERROR_NETWORK_ERROR = -7;
    /**
     * appKey无效
     */
    public static final int ND_COM_PLATFORM_ERROR_APP_KEY_INVALID = -8;
    /**
     * Server-side failure. ErrorCodeMapper assigns it to server codes 1001, 90001 and 100001.
     */
    public static final int ND_COM_PLATFORM_ERROR_SERVER_RETURN_ERROR = -10;
    /**
     * 用户未登录
     */
    public static final int ND_COM_PLATFORM_ERROR_HAS_NOT_LOGIN = -11;
    /**
     * 用户取消
     */
    public static final int ND_COM_PLATFORM_ERROR_CANCEL = -12;
    /**
     * Session未校验
     */
    public static final int ND_COM_PLATFORM_ERROR_UNCHECK = -13;
    /**
     * SDK验证
     */
    public static final int ND_COM_PLATFORM_ERROR_SDK_VALID = -14;
    /**
     * 终止交易
     */
    public static final int ND_COM_PLATFORM_ERROR_TERMINATE = -15;

    /**
     * 用户切换帐号
     */
    public static final int ND_COM_PLATFORM_SWITCH_ACCOUNT = -16;

    /**
     * 帐号信息改变
     */
    public static final int ND_COM_PLATFORM_INFO_CHANGED = -17;

    /**
     * 分享错误码
     */
    public static final int ND_COM_PLATFORM_ERROR_SHARE_ERROE = -60004;

    /**
     * 帐号信息不一致
     **/
    public static final int ND_COM_INCONSISTENT_CONTLOGINBYGUEST = -26001;
}
