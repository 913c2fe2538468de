/*
 * Stores three strings, under the keys pubKeyModel, autoToken and userName, in the private
 * preferences file nd_overseas. Each save gets a fresh Editor, puts one key and commits, and
 * returns false only if an exception is thrown. Each getter returns null when its key was never
 * saved.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {

    /**
     * 获取SharedPreferences文件
     *
     * @param context
     * @return
     */
    private static SharedPreferences getPrefs(Context context) {
        // Every accessor goes through this file name, so changing it leaves previously saved
        // values unread.
        return context.getSharedPreferences("nd_overseas", Context.MODE_PRIVATE);
    }

    /**
     * 获取sharedPreferences的编辑关键字
     *
     * @param context
     * @return
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences userSharedPrefs = getPrefs(context);
        return userSharedPrefs.edit();
    }

    public static boolean savePubKeyModel(Context context, String strData) {
        try {
            SharedPreferences.Editor userEdit = getEditor(context);
            userEdit.putString("pubKeyModel", strData);
            // commit writes synchronously on the calling thread, and the method returns true
            // unless an exception is thrown.
            userEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static String getPubKeyModel(Context context) {
        return getPrefs(context).getString("pubKeyModel", null);
    }

    public static String getAutoToken(Context context) {
        return getPrefs(context).getString("autoToken", null);
    }

    public static boolean saveAutoToken(Context context, String strData) {
        try {
            SharedPreferences.Editor userEdit = getEditor(context);
            userEdit.putString("autoToken", strData);
            userEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static String getUserName(Context context) {
        return getPrefs(context).getString("userName", null);
    }

    public static boolean saveUserName(Context context, String strData) {
        try {
            SharedPreferences.Editor userEdit = getEditor(context);
            userEdit.putString("userName", strData);
            userEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
