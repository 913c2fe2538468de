/*
 * Negative integer codes for SDK callbacks: -2xx for permission and price results, -301 for the
 * guest account binding callback.
 */
package com.u8.sdk;

public class U8CallbackCode {

    /**
     * 申请权限回调成功
     */
    public static final int GET_PERMISSION_SUCCESS = -201;

    /**
     * 获取商品价格回调成功
     */
    public static final int GET_PRICE_SUCCESS = -202;

    /**
     * 获取商品价格回调失败
     */
    public static final int GET_PRICE_FAILED = -203;

    /**
     * 游客账号绑定回调
     */
    public static final int BIND_GUEST_CALLBACK = -301;

}
