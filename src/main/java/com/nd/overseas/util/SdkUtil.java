/*
 * Collects static helpers for the SDK: account, email and verification-code format checks, device
 * and screen values, a random numeric password, and lookups of app meta-data and label. The
 * screen-size and base-URL getters read the shared device-info object from SdkCore and fill a
 * field on first use. Later calls therefore return that stored value even if the real one changes.
 * checkAccount reuses checkEmailFormat; the other validators are independent string checks.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.nd.overseas.core.AccountInfo;
import com.nd.overseas.core.SdkCore;
import com.nd.overseas.request.config.UrlConfig;

import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Pattern;

public class SdkUtil {
    /**
     * 描述：检查登录用户账号合法性.
     *
     * @param account the account
     * @return the boolean
     */
    public static boolean checkAccount(String account) {
        // Null, empty and all-whitespace accounts are rejected.
        if (account == null || account.trim().equals("".trim())) {
            return false;
        }
        // The 4 to 70 character limit applies to email and non-email accounts alike.
        if (account.length() < 4 || account.length() > 70) {
            return false;
        }
        char[] ch = account.toCharArray();
        // 判断邮件地址是否合法
        if (checkEmailFormat(account)) {
            return true;
        }
        for (int i = 0; i < ch.length; i++) {
            // Non-email accounts may contain only characters Character.isDigit accepts and
            // lowercase a to z; for example "abc123" passes, and "Abc123" fails at 'A'.
            if (Character.isDigit(ch[i])) {
                if (Pattern.matches("[\u4E00-\u9FA5]",
                        String.valueOf(ch[i]))) {
                    return false;
                }
                continue;
            }
            if (((ch[i] >= 97) && (ch[i] <= 122))) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * 描述：检查登录用户账号是否是email.
     *
     * @param account the account
     * @return the boolean
     */
    public static boolean checkIsEmail(String account) {
        if (account == null
                || account.trim().equals("".trim())) {
            return false;
        }
        if (account.length() < 4 || account.length() > 70) {
            return false;
        }
        // An email needs exactly one '@', not first or last, and no dot is required. So "ab@c"
        // passes, while "a@b" fails only on length.
        if (account.indexOf('@') == -1) {
            return false;
        } else {
            if (account.charAt(0) == '@') {
                return false;
            }
            if (account.charAt(account.length() - 1) == '@') {
                return false;
            }
            if (account.indexOf('@') != account.lastIndexOf('@')) {
                return false;
            }
        }
        for (int i = 0; i < account.length(); i++) {
            // Uppercase A to Z makes the check fail; other characters, spaces included, are
            // allowed.
            if (account.charAt(i) >= 65 && account.charAt(i) <= 90) {
                return false;
            }
        }
        return true;
    }

    /**
     * 描述：检查账号是否为合法的邮件格式.
     *
     * @param pswd the pswd
     * @return the boolean
     */
    public static boolean checkEmailFormat(String pswd) {
        // Applies the same rules as checkIsEmail, and checkAccount depends on this method.
        if (pswd == null || pswd.trim().equals("".trim())) {
            return false;
        }
        if (pswd.length() < 4 || pswd.length() > 70) {
            return false;
        }
        if (pswd.indexOf('@') == -1) {
            return false;
        } else {
            if (pswd.charAt(0) == '@') {
                return false;
            }
            if (pswd.charAt(pswd.length() - 1) == '@') {
                return false;
            }
            if (pswd.indexOf('@') != pswd.lastIndexOf('@')) {
                return false;
            }
        }
        for (int i = 0; i < pswd.length(); i++) {
            if (pswd.charAt(i) >= 65 && pswd.charAt(i) <= 90) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkEmailVerifyCode(String code) {
        // Length is measured after trimming, but the pattern is matched on the original string, so
        // "ab12CD" passes and " ab12CD" fails.
        if (!TextUtils.isEmpty(code) && TextUtils.getTrimmedLength(code) == 6) {
            return code.matches("^[a-z0-9A-Z]+$");
        }
        return false;
    }

    /**
     * 获取设备号
     *
     * @return
     */
    public static String getDeviceId(Context context) {
        // Brand, ANDROID_ID and serial are joined with no separator, and a null part is appended
        // as the text null.
        return Build.BRAND + Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.SERIAL;
    }

    /**
     * 获取屏幕宽
     *
     * @return screen's width
     */
    public static int getScreenWidth(Context context) {
        AccountInfo accountInfo = SdkCore.getInstance().getDeviceInfo();
        // Zero marks an unset value, so the display width is read once and kept in the shared
        // device info's versionCode field.
        if (accountInfo.versionCode == 0) {
            accountInfo.versionCode = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        }
        return accountInfo.versionCode;
    }

    /**
     * 获取屏幕高
     *
     * @return screen's height
     */
    public static int getScreenHeight(Context context) {
        AccountInfo accountInfo = SdkCore.getInstance().getDeviceInfo();
        // Height is kept in fileSize the same way, so a rotation after the first call is not
        // reflected.
        if (accountInfo.fileSize == 0) {
            accountInfo.fileSize = context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        }
        return accountInfo.fileSize;
    }

    public static String getBaseUrl() {
        AccountInfo accountInfo = SdkCore.getInstance().getDeviceInfo();
        // An empty checksum triggers a one-time fill from UrlConfig.
        if (TextUtils.isEmpty(accountInfo.checksum)) {
            accountInfo.checksum = UrlConfig.getBaseUrl();
        }
        return accountInfo.checksum;
    }

    private static final String numbersChar = "0123456789";
    private static final int PASS_LEN = 6;

    public static String createRandomPassword() {
        int code_len = PASS_LEN;
        StringBuilder catpcha = new StringBuilder();
        // Each of the six characters is drawn from 0 to 9 by SecureRandom, and leading zeros are
        // kept, as in 045219.
        Random random = new SecureRandom();
        for (int i = 0; i < code_len; i++) {
            char ch = numbersChar.charAt(random.nextInt(numbersChar.length()));
            catpcha.append(ch);
        }
        return catpcha.toString();
    }

    public static String getMetaDataFromApp(Context context, String key) {
        String str = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key gives null, while a missing meta-data bundle throws, is caught, and
            // leaves str at its initial value.
            str = applicationInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public synchronized static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            // A label given as a literal string rather than a resource has labelRes 0, so
            // getString throws and null is returned.
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
