package com.nd.paysdk.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class NdLog {
    /**
     * All output shares this single tag, with the key folded into the message. This switch is
     * independent of LogFileUtil's own enabled flag.
     */
    private static String TAG = "NdPaySDK";

    private static boolean enabled = true;

    /**
     * 启用或禁用日志
     * 
     * @param enabled
     *            true启用，false禁用
     **/
    public static void setEnabled(boolean enabled) {
        NdLog.enabled = enabled;
    }

    /**
     *
     * @return true 需要log false 不需要log
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 调试日志
     * 
     * @param key
     * @param debug
     */
    public static void debug(String key, String debug) {
        if (enabled) {
            Log.d(TAG, key + ":" + debug);
        }
    }

    /**
     * Info 日志
     * 
     * @param key
     * @param info
     */
    public static void info(String key, String info) {
        if (enabled) {
            Log.i(TAG, key + ":" + info);
        }
    }

    /**
     * 错误日志
     * 
     * @param key
     * @param error
     */
    public static void error(String key, String error) {
        if (enabled) {
            Log.e(TAG, key + ":" + error);
        }
    }

}
