/*
 * Is a single home for every literal the SDK shares, grouped by use. The final constants are fixed
 * names and values. The plain statics start empty or preset and are written by SDK code during
 * startup, so a read before that sees the initial value.
 */
package com.dorbetor.intecom.vtc.common;

/**
 * Names and values shared by the VTC SDK: preference keys, intent extras, config keys, response
 * field names and the device and session values the payloads send. The values the SDK fills in
 * at run time are not final.
 */
public class VTCString {

    // response fields
    public static final String ACCESSTOKEN = "accessToken";
    /**
     * JSON field names read from server answers, distinct from the snake_case preference keys
     * below.
     */
    public static final String ACCOUNTNAME = "accountName";
    public static final String GAME_VERSION = "gameVersion";

    // preference keys (also query parameter names)
    public static final String ACCESS_TOKEN = "access_token";
    /**
     * Keys into the SDK's preference store; Common.PreferenceUtil returns "" for a key never
     * written.
     */
    public static final String USER_NAME = "username";
    public static final String ACCOUNT_ID = "accountId";
    public static final String PASSWORD = "password_md5";
    public static final String LOGIN_PASSWORD = "login_password";
    public static final String AUTHEN_TYPE = "authen_type";
    public static final String FIRST_LOGIN = "first_login";
    public static final String LOGIN_VIA_FB = "login_via_fb";

    // intent extras
    public static final String SECURE_CODE = "secure_code";
    /**
     * Extra names used to pass values between screens.
     */
    public static final String SECURE_TYPE = "secure_type";
    public static final String ACTIVE_OTP_CODE = "active_otp_code";

    // config keys, read with Common.getConfigValue
    public static final String CONFIG_CLIENT_ID = "VTC_CLIENT_ID";
    /**
     * Manifest meta-data names; Common.getConfigValue returns null for a key the app does not
     * declare.
     */
    public static final String CONFIG_CLIENT_ID_EN = "VTC_CLIENT_ID_EN";
    public static final String CONFIG_CLIENT_SECRET_KEY = "VTC_CLIENT_SECRET";
    public static final String CONFIG_NOTIFICATION = "VTC_NOTIFICATION";
    public static final String CONFIG_DIRECT_DOWNLOAD = "VTC_DIRECT_DOWNLOAD";
    public static final String CONFIG_UTM = "VTC_UTM";
    public static final String CONFIG_GCM_ID = "VTC_GCM_ID";
    public static final String CONFIG_APPSFLYER_DEV_KEY = "VTC_APPSFLYER_DEV_KEY";
    public static final String CONFIG_FACEBOOK_APP_ID = "VTC_FACEBOOK_APP_ID";
    public static final String CONFIG_GOOGLE_CLIENT_ID = "VTC_GOOGLE_CLIENT_ID";
    public static final String CONFIG_GOOGLE_CLIENT_SECRET = "VTC_GOOGLE_CLIENT_SECRET";

    // device
    public static final String DEVICE_TYPE = "4";
    public static final String DEVICE_OPERATING_SYSTEM = "Android";
    /**
     * Filled at run time; until then every one reads as "".
     */
    public static String DEVICE_MANUFACTURE = "";
    public static String DEVICE_MODEL_NAME = "";
    public static String DEVICE_OPERATING_SYSTEM_VERSION = "";
    public static String DEVICE_IP = "";
    public static String DEVICE_TOKEN = "";
    public static String AdsID = "";
    public static String SCREEN_RESOLUTION = "";

    // app and session
    public static String VERSION_NAME = "";
    public static String PACKAGE_NAME = "";
    /**
     * Preset but mutable, unlike the final constants above.
     */
    public static String SDK_VERSION = "2.0.19";
    public static String CLIENT_ID = "";
    public static String CLIENT_SECRET = "";
    public static String SERVER_GAME = "";
    public static String EXTENTIONDATA = "";
    public static String UTM = "";
    public static String UTM_DIRECT = "";
    public static String DEV_KEY = "";
    public static String GA_ID = "";
    public static String GA_CLIENT_ID = "";
    public static String GCM_ID = "";
    public static String FACEBOOK_APP_ID = "";
    public static String GOOGLE_CLIENT_ID = "";
    public static String GOOGLE_CLIENT_SECRET = "";

    // app integrity fingerprint
    public static String SNT = "";
    /**
     * DEX, LIBARM, LIBX86 and DLL are written by Function.getFile; each stays "" until it runs.
     */
    public static String VER = "";
    public static String IS_ROOT = "";
    public static String DEX = "";
    public static String LIBARM = "";
    public static String LIBX86 = "";
    public static String DLL = "";
}
