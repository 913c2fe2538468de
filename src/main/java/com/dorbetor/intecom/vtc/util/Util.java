package com.dorbetor.intecom.vtc.util;

import com.dorbetor.intecom.vtc.common.Device;
import com.dorbetor.intecom.vtc.common.VTCString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The VTC SDK's switches and codes.
 */
public class Util {

    /** 0 sandbox, 1 live (SDKManager.setEnviroment). */
    public static int LIB_STATUS = 0;
    public static int LIB_ALLOW_CHANGE_ACCOUNT = 0;
    /** 1 while Login should open the register screen first. */
    public static int FLAG_REGISTER = 0;
    /** 1 for the direct-download build. */
    public static int DOWNLOAD_TYPE = 0;
    public static int PAYMENT_TYPE_SECURE = 0;
    /** 1 shows the Facebook / Google button; the tracking config sets them. */
    public static int SHOW_FB_BTN = 0;
    public static int SHOW_GG_BTN = 0;

    /** activityType codes of the app events. */
    public static final int ACTION_OPEN = 1;
    public static final int ACTION_FIRST_OPEN = 2;
    public static final int ACTION_INSTALL = 3;

    /** Error codes of the server for a token it no longer accepts. */
    public static final String INVALID_ACCESS_TOKEN = "-401";
    public static final String INVALID_ACCESS_TOKEN_BILLING = "-402";

    public static String CODE_VERSION = "";
    public static String GAME_VERSION = "";
    /** reCAPTCHA site key; the tracking config sets it. */
    public static String SITE_KEY = "";

    /** The device facts the phone registration sends as "deviceDetail". */
    public static JSONObject getDeviceDetailt() {
        JSONObject detail = new JSONObject();
        try {
            detail.put("manufacture", Device.Manufacturer);
            detail.put("modelName", Device.Model);
            detail.put("operatingSystem", VTCString.DEVICE_OPERATING_SYSTEM);
            detail.put("operatingSystemVersion", Device.AndroidVersion);
            detail.put("deviceToken", VTCString.DEVICE_TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detail;
    }
}
