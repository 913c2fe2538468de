/*
 * Static helpers shared across the SDK: clipboard copy and paste through the UI thread, zip and
 * unzip with every entry path checked against the output folder, device, network and version
 * queries that feed a JSON device report, permission checks, system UI and settings screens, and
 * event and exception reporting on background threads. Most helpers reach the app through the
 * static S6SDK.mActivity, S6SDK.mContext or the U8SDK singleton, so those must be set before the
 * helpers are called. The public static event fields are shared state: postEvent and the
 * no-argument postException do nothing while EventAppKey is empty.
 */
package com.mirorex.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mirorex.sdk.ResourceHelper;
import com.mirorex.sdk.S6SDK;
import com.mirorex.sdk.tools.AnalyticsUtil;
import com.mirorex.sdk.tools.Loggers;
import com.u8.sdk.IU8Callback;
import com.u8.sdk.U8Reyun;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8AppFlyer;
import com.u8.sdk.plugin.U8Bugly;
import com.u8.sdk.plugin.U8Umeng;
import com.u8.sdk.plugin.U8User;
import com.xsj.crasheye.Crasheye;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实用工具类
 */
public class Utils {

    /**
     * Appended to the string that getUniqueID hashes, so changing it changes the generated ID.
     */
    public static String mWLANMAC = "";
    public static boolean isFirestPack = true;
    public static String EVENT_URL = "http://events.example/mobile/event";
    /**
     * Gate for postEvent and postException(): while it is empty neither builds nor sends anything;
     * otherwise it is sent as the AppKey field.
     */
    public static String EventAppKey = "";
    public static String EventSecretKey = "";

    /**
     * Added before the int cast in px2dip so positive results round to nearest rather than down,
     * e.g. 3.6 + 0.5 truncates to 4.
     */
    private static final float VALUE = 0.5F;

    /**
     * Replaces the primary clip with an unlabelled plain-text clip; clipboard() reaches it through
     * ClipboardRunnable on the UI thread.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void Clipboard11(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Path for devices below SDK 11, using the older android.text.ClipboardManager.
     */
    public static void Clipboard9(Context context, String text) {
        android.text.ClipboardManager manager = (android.text.ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText(text);
    }

    /**
     * Returns the text of the first item of the primary clip, or "" when there is no primary clip.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String PasteClipboard11(Context context) {
        String result = "";
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            ClipData clip = clipboard.getPrimaryClip();
            result = clip.getItemAt(0).getText().toString();
        }
        return result;
    }

    /**
     * Older clipboard read; returns "" when the clipboard holds no text.
     */
    public static String PasteClipboard9(Context context) {
        String result = "";
        android.text.ClipboardManager manager = (android.text.ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager.hasText()) {
            result = manager.getText().toString();
        }
        return result;
    }

    /**
     * Extracts every entry of the zip at zipFileString into outPathString, creating the folder if
     * needed and overwriting existing files. Each entry path goes through entryFile, so an entry
     * that resolves outside the folder raises an IOException, which sneakyThrow rethrows unwrapped
     * even though the method declares no checked exception.
     */
    public static void UnZipFolder(String zipFileString, String outPathString) {
        try {
            File outPath = new File(outPathString);

            if (!outPath.exists()) {
                outPath.mkdirs();
            }
            ZipInputStream zipFile = new ZipInputStream(new FileInputStream(zipFileString));
            ZipEntry ze = zipFile.getNextEntry();
            // One 1 MiB buffer is reused for all entries; read returns only the current entry's
            // bytes, so the inner loop stops at the end of each entry.
            byte[] buffer = new byte[1024 * 1024];
            int count = 0;
            while (ze != null) {
                // for sub-directory
                if (ze.isDirectory()) {
                    entryFile(outPathString, ze.getName()).mkdir();
                } else {
                    File newFile = entryFile(outPathString, ze.getName());
                    // A zip may hold "a/b.txt" without an "a/" entry.
                    newFile.getParentFile().mkdirs();
                    // createNewFile does nothing for an existing file; the FileOutputStream then
                    // truncates it, so its old content is replaced.
                    newFile.createNewFile();
                    FileOutputStream fileout = new FileOutputStream(newFile);
                    while ((count = zipFile.read(buffer)) > 0) {
                        fileout.write(buffer, 0, count);
                    }
                    fileout.close();
                }
                // getNextEntry also closes the current entry before moving to the next.
                ze = zipFile.getNextEntry();
            }
            zipFile.close();
        } catch (Exception ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * 检查包名是否存在，存在返回true，否则false
     */
    public static boolean checkPackage(String packageName) {
        // Null or empty names return false without asking the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
            // data; an unknown name raises NameNotFoundException and yields false.
            S6SDK.mActivity.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 检测Android系统权限是否打开
     *
     * @param _idx 权限序号，对应 Permission 枚举顺序
     * @return boolean true 已开启 false 未开启
     */
    @SuppressLint("InlinedApi")
    public static boolean checkPermissionStatus(int _idx) {
        // _idx is the ordinal of Permission, e.g. Permission.CAMERA is 2 and maps to CAMERA here;
        // an index outside 0..7 leaves _p empty. A permission added to the enum needs a matching
        // case here.
        String _p = "";
        switch (_idx) {
            case 0:
                _p = Manifest.permission.RECORD_AUDIO;
                break;
            case 1:
                _p = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
            case 2:
                _p = Manifest.permission.CAMERA;
                break;
            case 3:
                _p = Manifest.permission.READ_CONTACTS;
                break;
            case 4:
                _p = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case 5:
                _p = Manifest.permission.READ_PHONE_STATE;
                break;
            case 6:
                _p = Manifest.permission.SEND_SMS;
                break;
            case 7:
                _p = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
        }
        // Android 6.0及以上时，需要验证是否开启权限
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionStatus = ContextCompat.checkSelfPermission(S6SDK.mContext,
                    _p);
            if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 需要清除的回调函数进行清除,除去当前url的日志文件保留
     */
    public static void clearFeedbackLog(String zipPath, String url, boolean isClear) {
        // Deletes the zip at zipPath if it exists; then, when isClear is set, deletes every file
        // in the work dir's log folder except the one whose name equals the file name that
        // FileUnit.getFileNameAndSuffix takes from url. An exception on one file is ignored and
        // the loop goes on to the next.
        if (zipPath != null) {
            File zipFile = new File(zipPath);
            if (zipFile.exists()) {
                try {
                    zipFile.delete();
                } catch (Exception e) {

                }
            }
        }
        if (isClear) {
            String lastString = FileUnit.getFileNameAndSuffix(url);
            File logFile = new File(ConstUtil.mStrWorkDir + File.separator
                    + "log");
            if (logFile.exists() && logFile.isDirectory()) {
                for (File file : logFile.listFiles()) {
                    try {
                        if (!file.getName().equals(lastString)) {
                            file.delete();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }


    }

    public static void clipboard(final String data) {
        // Returns at once; the clipboard changes later, when the UI thread runs ClipboardRunnable.
        S6SDK.mActivity.runOnUiThread(new ClipboardRunnable(data));
    }

    /**
     * 版本对比，当前版本大于目标版本，返回1，等于返回0，否则-1
     */
    public static int compareVersion(String currVersion, String destVersion) {
        // Splits both strings on dots and compares the parts as integers, left to right. Example
        // "1.2.10" against "1.2.9": the third parts give 10 - 9 = 1, so 1 is returned. A
        // non-numeric part throws NumberFormatException, and a null currVersion throws
        // NullPointerException.
        int result = 0;
        if (!currVersion.equals(destVersion)) {
            String ver1[] = currVersion.split("\\.");
            String ver2[] = destVersion.split("\\.");
            int minVer = Math.min(ver1.length, ver2.length);
            int i = 0;
            for (; i < minVer; i++) {
                result = Integer.parseInt(ver1[i]) - Integer.parseInt(ver2[i]);
                if (result != 0)
                    break;
            }
            // Here i equals the shorter length, so these loops scan only the extra parts: "1.2.0"
            // against "1.2" returns 0, while "1.2.1" against "1.2" returns 1.
            if (result == 0) {
                for (int k = i; k < ver1.length; k++) {
                    if (Integer.parseInt(ver1[k]) > 0)
                        return 1;
                }
                for (; i < ver2.length; i++) {
                    if (Integer.parseInt(ver2[i]) > 0)
                        return -1;
                }
                return 0;
            }
            // The difference of the first unequal parts is reduced to its sign, 1 or -1.
            return (result > 0 ? 1 : -1);
        }
        return result;
    }

    /**
     * 上报统计事件，eventName为要统计的事件名
     */
    public static void doUMEvent(String eventName) {
        // Forwards the event name to AnalyticsUtil with S6SDK.mActivity as the context.
        AnalyticsUtil.onEvent(S6SDK.mActivity, eventName);
    }

    /**
     * 获得可用物理内存的大小，返回单位是字节
     */
    public static long getAvailMemory(Context context) {
        // availMem of ActivityManager.MemoryInfo, in bytes, as filled by getMemoryInfo.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * 得到渠道号枚举类型
     */
    public static int getChannelType() {
        return ConstUtil.CHANNEL_TYPE;
    }

    private static String getCountryCode() {
        // Region of the default locale, e.g. "US"; it can be empty for a locale that has only a
        // language.
        return Locale.getDefault().getCountry();
    }

    public static String getDeviceInfo() {
        // Gathers identifiers, build, display and locale data into one flat JSON object, writes it
        // to logcat and the SDK log, and returns it as a string. String fields pass through
        // emptyIfNull, so null and empty values are both sent as "".
        String device_id = "";
        String serial_number = "";
        String device_imei = "";
        String imsi = "";
        String phone_numer = "";
        String service_name = "";
        String reyun_deviceid = "";
        Context context = U8SDK.getInstance().getApplication();
        // 获取电话服务
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Third-party ID fallback: the U8AppFlyer ID, then U8User's reyun ID, then U8Reyun's,
            // keeping the first non-empty one. An exception anywhere in this block, such as a
            // denied phone permission on the TelephonyManager calls below, skips its remaining
            // lines and leaves those fields "".
            reyun_deviceid = U8AppFlyer.getInstance().getAppflyerId();
            if (reyun_deviceid.equals("")) {
                reyun_deviceid = U8User.getInstance().getReyunId();

                if (reyun_deviceid.equals("")) {
                    reyun_deviceid = U8Reyun.getInstance().getReyunId();
                }
            }

            // device_id and device_imei both take getDeviceId, so the report carries the same
            // value twice.
            device_id = telephonyManager.getDeviceId();
            device_imei = telephonyManager.getDeviceId();

            imsi = telephonyManager.getSubscriberId();
            phone_numer = telephonyManager.getLine1Number();
            service_name = telephonyManager.getSimOperatorName();

        } catch (Exception e) {
            e.printStackTrace();
        }
        String device_name = Build.MODEL; // 设备名
        String brand = Build.BRAND; // 设备品牌
        device_name = brand + device_name;// 拼接品牌和设备名
        String android_id = android.provider.Settings.System.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        serial_number = Build.SERIAL;

        String device_mac = getMacAddress(context);

        String local_ip = "";

        String finger_print = Build.FINGERPRINT;

        String build_id = Build.ID;

        int os_version_int = Build.VERSION.SDK_INT;

        String os_version = Build.VERSION.RELEASE;

        int screen_width = 0, screen_height = 0, screen_dpi = 0;
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        screen_width = dm.widthPixels;
        screen_height = dm.heightPixels;
        screen_dpi = dm.densityDpi;
        // x and y are the squared screen width and height in inches, pixels over dpi on each axis;
        // the ppi below is diagonal pixels over diagonal inches. Example 1080 x 1920 at 480 dpi
        // both ways: x = 5.0625, y = 16, pixel squares sum to 4852800, and sqrt(4852800 / 21.0625)
        // = 480.
        double x = Math.pow(screen_width / dm.xdpi, 2);
        double y = Math.pow(screen_height / dm.ydpi, 2);
        // 屏幕像素密度
        int ppi = (int) Math.round(Math.sqrt(((int) Math.pow(screen_width, 2)
                + (int) Math.pow(screen_height, 2)) / (x + y)));

        String country_code = getCountryCode().toUpperCase(Locale.getDefault());

        JSONObject deviceJSON = new JSONObject();
        try {
            deviceJSON.put("device_id", emptyIfNull(device_id));
            deviceJSON.put("device_name", emptyIfNull(device_name));
            deviceJSON.put("android_id", emptyIfNull(android_id));
            deviceJSON.put("device_imei", emptyIfNull(device_imei));
            deviceJSON.put("serial_number", emptyIfNull(serial_number));
            deviceJSON.put("device_mac", emptyIfNull(device_mac));
            deviceJSON.put("local_ip", emptyIfNull(local_ip));
            deviceJSON.put("finger_print", emptyIfNull(finger_print));
            deviceJSON.put("build_id", emptyIfNull(build_id));
            deviceJSON.put("os_version_int", os_version_int);
            deviceJSON.put("os_version", emptyIfNull(os_version));
            deviceJSON.put("device_imsi", emptyIfNull(imsi));
            deviceJSON.put("phone_numer", emptyIfNull(phone_numer));
            deviceJSON.put("service_name", emptyIfNull(service_name));
            deviceJSON.put("screen_width", screen_width);
            deviceJSON.put("screen_height", screen_height);
            deviceJSON.put("screen_dpi", screen_dpi);
            deviceJSON.put("carrier", "");
            deviceJSON.put("country_code", emptyIfNull(country_code));
            // isRoot already returns "0" or "1".
            deviceJSON.put("is_root", emptyIfNull(isRoot()));
            deviceJSON.put("device_third_id", reyun_deviceid);
            deviceJSON.put("device_ppi", ppi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("s6", deviceJSON.toString());
        Loggers.writeLog(deviceJSON.toString());
        return deviceJSON.toString();
    }

    public static int getDeviceVolume() {
        // Music stream volume as a whole percentage using integer division, e.g. 7 of 15 gives 700
        // / 15 = 46.
        AudioManager am = (AudioManager) S6SDK.mActivity
                .getSystemService(Context.AUDIO_SERVICE);
        int nCurVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int nMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return nCurVolume * 100 / nMaxVolume;
    }

    /**
     * 获取ip地址
     *
     * @param context 上下文
     * @return 当前的ip地址
     */
    public static String getIPAddress(Context context) {
        // On mobile data, returns the first non-loopback IPv4 address found on any interface; on
        // Wi-Fi, converts the connection's int address with intIP2StringIP. Returns null with no
        // connected network, on other network types, or when no IPv4 address is found.
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {// 当前使用2G/3G/4G网络
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()
                                    && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }

            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {// 当前使用无线网络
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ipAddress = intIP2StringIP(wifiInfo.getIpAddress());// 得到IPV4地址
                return ipAddress;
            }
        } else {
            // 当前无网络连接,请在设置中打开网络
            return null;
        }
        return null;
    }

    public static int getLanguage() {
        // Maps the configured locale to a numeric language index, 1 by default. Region TW, HK or
        // MO gives 2 before the language is looked at, so zh-TW gives 2 while zh-CN reaches the
        // "ZH" branch and gives 0. The other branches match the uppercased language code by
        // substring, e.g. "de" gives 3.
        int nLang = 1;
        String country = S6SDK.mActivity.getResources().getConfiguration().locale
                .getLanguage().toUpperCase(Locale.getDefault());
        String countrycity = S6SDK.mActivity.getResources().getConfiguration().locale
                .getCountry().toUpperCase(Locale.getDefault());
        if (country != null) {
            if (countrycity.equals("TW") || countrycity.equals("HK")
                    || countrycity.equals("MO")) {
                nLang = 2;
            } else if (country.indexOf("DE") != -1) {
                nLang = 3;
            } else if (country.indexOf("FR") != -1) {
                nLang = 4;
            } else if (country.indexOf("RU") != -1) {
                nLang = 5;
            } else if (country.indexOf("ES") != -1) {
                nLang = 6;
            } else if (country.indexOf("PT") != -1) {
                nLang = 7;
            } else if (country.indexOf("ZH") != -1) {
                nLang = 0;
            } else if (country.indexOf("IN") != -1) {
                nLang = 8;
            } else if (country.indexOf("TH") != -1) {
                nLang = 9;
            } else if (country.indexOf("JA") != -1) {
                nLang = 10;
            } else if (country.indexOf("VI") != -1) {
                nLang = 11;
            }
        }
        return nLang;
    }

    /**
     * 获得xx.apk的versionCode
     *
     * @return versionCode
     */
    public static String getLocalVerCode(Context ctx) {
        // Returns the versionCode as a string, or "0" if the lookup fails; the lock on ctx
        // serialises this with any other code synchronised on the same context object.
        int versionCode = 0;
        try {
            synchronized (ctx) {
                versionCode = ctx.getPackageManager().getPackageInfo(
                        ctx.getPackageName(), 0).versionCode;
            }
        } catch (Exception e) {

        }
        return String.valueOf(versionCode);
    }

    /**
     * 获得xx.apk的versionName
     *
     * @return versionName
     */
    public static String getLocalVerName(Context ctx) {
        // Returns the versionName, or "" if the lookup throws.
        String verName = "";
        try {
            synchronized (ctx) {
                verName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            }
        } catch (Exception e) {

        }
        return verName;
    }

    public static String getMD5(String val) {
        // Lowercase 32-character hex MD5 of the UTF-8 bytes of val; a byte whose hex form is one
        // digit gets a leading zero, e.g. 0x0A becomes "0a". Returns "" if MD5 or UTF-8 is
        // unavailable.
        String m = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(val.getBytes("UTF-8"));
            byte[] digest = md5.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                if (Integer.toHexString((0xFF & digest[i])).length() == 1) {
                    sb.append("0").append(Integer.toHexString((0xFF & digest[i])));
                } else {
                    sb.append(Integer.toHexString((0xFF & digest[i])));
                }
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return m;
    }

    public static int getMSDKType() {
        return ConstUtil.MSDK_TYPE;
    }

    private static String getMacAddress(Context context) {
        // Uses the application context's Wi-Fi service and returns whatever address WifiInfo
        // reports.
        WifiManager manager = (WifiManager) context
                .getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        return info.getMacAddress();
    }

    public static String getNetIp() {
        // Blocking HTTP request, so it must not run on the main thread. Reads the whole reply body
        // and returns the first dotted IPv4 address in it, or "" on a non-200 reply or an I/O
        // error.
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        String ip_str = "";
        try {
            // 通过搜狐接口获取出口ip
            URL url = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
            urlConnection = (HttpURLConnection) url.openConnection();
            int code = urlConnection.getResponseCode();
            if (code == 200) {
                in = urlConnection.getInputStream();
                // 将流转化为字符串
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in, "utf-8"));
                String tmpString = "";
                StringBuilder retJSON = new StringBuilder();
                while ((tmpString = reader.readLine()) != null) {
                    retJSON.append(tmpString + "\n");
                }
                // Each octet alternative accepts 250-255, 200-249, 100-199 or 0-99, the last
                // without a leading zero; four octets are joined by dots.
                String regex = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))"; // 匹配ip的正则表达式
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(retJSON.toString());
                if (matcher.find()) {
                    ip_str = matcher.group();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
                urlConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d("s6", ip_str);
        return ip_str;
    }

    public static String getResPath() {
        return ConstUtil.mStrWorkDir + File.separator + "res";
    }

    public static String getResourceName() {
        return VersionConst.resource_name;
    }

    public static String getSign(String str) {
        // MD5 hex of a fixed prefix followed by str, computed by getMD5.
        return getMD5("YOUR_SIGN_SECRET" + str);
    }

    public static String getSystemVersion() {
        return "" + android.os.Build.VERSION.SDK_INT;
    }

    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        Log.d("s6", "timezone =" + tz.getID());
        return tz.getID();
    }

    public static String getUUID() {
        return getUniqueID(S6SDK.mContext);
    }

    public static String getUniqueID(Context context) {
        // Concatenates the IMEI (empty if unavailable or context is null), a digit string built
        // from Build fields, the Android ID and mWLANMAC, and returns the MD5 of that string as 32
        // uppercase hex characters; the same inputs give the same ID.
        String imeiStr = "";
        try {
            if (null != context) {
                imeiStr = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE))
                        .getDeviceId();
            }
        } catch (Exception e) {

        }

        // Because "35" is a String, each + appends a digit rather than adding: the last digit of
        // the length of each of 13 Build fields, e.g. BRAND "google" of length 6 appends "6".
        String device_id = "35" + Build.BOARD.length() % 10
                + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10
                + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
                + Build.HOST.length() % 10 + Build.ID.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10
                + Build.TYPE.length() % 10 + Build.USER.length() % 10;

        String androidID = "";
        if (null != context) {
            androidID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        String sn = imeiStr + device_id + androidID + mWLANMAC;

        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md5.update(sn.getBytes(), 0, sn.length());
        byte[] bt = md5.digest();
        String hexName = new String();
        for (int i = 0; i < bt.length; i++) {
            // Java bytes are signed; adding 256 turns -1 into 255 before hex formatting, and
            // values up to 15 get a leading "0".
            int digital = bt[i];
            if (digital < 0) {
                digital += 256;
            }
            if (digital <= 15) {
                hexName += "0";
            }
            hexName += Integer.toHexString(digital);
        }
        String uuid = hexName.toUpperCase(Locale.getDefault());
        return uuid;
    }

    public static String getUnixTime() {
        // Whole seconds since the epoch; the division drops milliseconds.
        return "" + System.currentTimeMillis() / 1000;
    }

    /**
     * 获得更新步骤的字符串资源id
     */
    public static int getUpdateStepStr(int nStep) {
        // Maps an update step code to a string resource ID through ResourceHelper. Several codes
        // share one message, and any code not listed, including 0, falls to on_loading_source.
        int nID = 0;
        switch (nStep) {
            case 10:
                nID = ResourceHelper.getResource("R.string.on_first_extract");
                break;
            case 69:
                nID = ResourceHelper.getResource("R.string.on_connect_server");
                break;
            case 71:
            case 72:
                nID = ResourceHelper.getResource("R.string.on_down_diff_file");
                break;
            case 73:
                nID = ResourceHelper.getResource("R.string.on_loading_program");
                break;
            case 74:
            case 75:
            case 76:
            case 77:
            case 79:
                nID = ResourceHelper.getResource("R.string.on_check_apk_update");
                break;
            case 78:
                nID = ResourceHelper.getResource("R.string.on_update_check_full");
                break;
            case 90:
            case 91:
            case 92:
                nID = ResourceHelper.getResource("R.string.on_check_source_update");
                break;
            case 93:
                nID = ResourceHelper.getResource("R.string.on_parseing_source");
                break;
            case 95:
                nID = ResourceHelper.getResource("R.string.on_extract_source");
                break;
            default:
                nID = ResourceHelper.getResource("R.string.on_loading_source");
                break;
        }
        return nID;
    }

    public static String getVersion() {
        // versionName read through S6SDK.mActivity, or "" if the lookup throws.
        String version = "";
        try {
            version = S6SDK.mActivity.getPackageManager().getPackageInfo(
                    S6SDK.mActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getVersionName() {
        return VersionConst.version_name;
    }

    public static String getVersionRelease() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 检测设备Cpu指令集是否有兼容的
     */
    public static boolean hasCompatibleCPU() {
        // True when CPU_ABI or CPU_ABI2 is "armeabi-v7a", otherwise when a line of /proc/cpuinfo
        // contains "ARMv7". CPU_ABI2 is read by reflection; if that throws on SDK 8 or later the
        // method returns false at once, without the cpuinfo check.
        boolean result = false;
        String cpu_info = android.os.Build.CPU_ABI;
        String cpu_abi2 = "none";

        if (android.os.Build.VERSION.SDK_INT >= 8) {
            result = false;
            try {
                cpu_abi2 = (String) android.os.Build.class.getDeclaredField(
                        "CPU_ABI2").get(null);
            } catch (Exception e) {
                return result;
            }
        }

        if (cpu_info.equals("armeabi-v7a") || cpu_abi2.equals("armeabi-v7a"))
            result = true;
        else {
            try {
                String StrBuf = "";
                FileReader fstream = new FileReader("/proc/cpuinfo");
                BufferedReader in = new BufferedReader(fstream);
                while ((StrBuf = in.readLine()) != null) {
                    if (StrBuf.contains("ARMv7")) {
                        result = true;
                        break;
                    }
                }
                in.close();
                fstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 自动隐藏下方的虚拟菜单
     */
    public static void hideBottomUIMenu(Activity activity) {
        // SDK 12 through 18 pass View.GONE as the flag value; SDK 19 and later hide the navigation
        // and status bars with sticky immersive mode, so bars swiped in hide again. SDK 11 and
        // below leave the window unchanged.
        if (android.os.Build.VERSION.SDK_INT > 11 && android.os.Build.VERSION.SDK_INT < 19) { // lower api
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            // for new api versions.
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    private static String emptyIfNull(String s) {
        // Null and "" both become "".
        return TextUtils.isEmpty(s) ? "" : s;
    }

    public static boolean isNotificationEnabled() {
        // Starts true, so a failed check reports notifications as enabled.
        boolean isOpened = true;
        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(U8SDK.getInstance().getContext());
            isOpened = notificationManagerCompat.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }

    public static String isRoot() {
        // "1" when an su binary exists at either of two system paths, otherwise "0"; other
        // locations are not checked.
        boolean root = false;
        String isRootStr = "0";
        try {
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())) {
                root = false;
            } else {
                root = true;
            }
            if (root) {
                isRootStr = "1";
            } else {
                isRootStr = "0";
            }
        } catch (Exception e) {

        }
        return isRootStr;
    }

    /**
     * 把C++中得日志都打印到安卓中去和添加到脚本日志中
     */
    public static void logout(int levelValue, String content) {

        // Every message goes to the SDK log with a "LogFromC: " prefix, then to logcat at levels 1
        // to 5 from verbose to error; any other level logs as verbose.
        String logStr = "LogFromC: " + content;
        Loggers.writeLog(logStr);
        switch (levelValue) {
            case 1:
                Log.v("LogFromC", content);
                break;
            case 2:
                Log.d("LogFromC", content);
                break;
            case 3:
                Log.i("LogFromC", content);
                break;
            case 4:
                Log.w("LogFromC", content);
                break;
            case 5:
                Log.e("LogFromC", content);
                break;
            default:
                Log.v("LogFromC", content);

        }
    }

    /**
     * 跳转到应用详情设置页面
     */
    public static void openAppSetting(int id) {
        // Opens the application details settings for the U8SDK context's package, started through
        // S6SDK.mActivity with FLAG_ACTIVITY_NEW_TASK.
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        i.setData(Uri.fromParts("package", U8SDK.getInstance().getContext().getPackageName(), null));
        S6SDK.mActivity.startActivity(i);
    }

    /**
     * 打开通知设置页面
     */
    public static void openTongZhiSetting() {
        // On SDK 21 and later, opens the app notification settings, passing the package and uid
        // under both the android.provider extra keys and the "app_package"/"app_uid" keys. SDK 19
        // gets the app details page and older versions the main settings screen; if launching
        // throws, the main settings screen opens instead.
        ApplicationInfo appInfo = S6SDK.mActivity.getApplicationInfo();
        String pkg = S6SDK.mActivity.getApplicationContext().getPackageName();
        try {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", pkg);
                intent.putExtra("android.provider.extra.CHANNEL_ID", appInfo.uid);
                intent.putExtra("app_package", pkg);
                intent.putExtra("app_uid", appInfo.uid);
                S6SDK.mActivity.startActivity(intent);
            } else if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + pkg));
                S6SDK.mActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                S6SDK.mActivity.startActivity(intent);
            }
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            S6SDK.mActivity.startActivity(intent);
        }
    }

    /**
     * 取出剪切板的数据内容
     */
    public static String paste() {
        String result = "";
        // Runs PasteCallable on the UI thread and blocks until it finishes; when called on the UI
        // thread, runOnUiThread runs the task at once, so get does not wait forever. Returns "" if
        // interrupted or if the callable throws.
        FutureTask<String> task = new FutureTask<String>(new PasteCallable());
        S6SDK.mActivity.runOnUiThread(task);
        try {
            result = task.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void postEvent(String type) {
        // Builds the event payload with Platform set to 2, the device ID from getUUID, brand plus
        // model, empty server, account, user and value fields, and the creation time in seconds,
        // logs it, and sends it from a new thread. Nothing is sent while EventAppKey is empty.
        if (!EventAppKey.equals("")) {
            try {
                JSONObject paramObj = new JSONObject();
                paramObj.put("AppKey", EventAppKey);
                paramObj.put("ChannelCode", U8SDK.getInstance().getCurrChannel());
                paramObj.put("Platform", 2);
                paramObj.put("DeviceID", getUUID());
                String device_name = Build.MODEL;//设备名
                String brand = Build.BRAND; //设备品牌
                paramObj.put("DeviceModel", brand + device_name);
                paramObj.put("ServerID", "");
                paramObj.put("AccountID", "");
                paramObj.put("UserID", "");
                paramObj.put("EventID", type);
                paramObj.put("EventValue", "");
                Date date = new Date();
                paramObj.put("CreateTime", date.getTime() / 1000);//当前时间戳秒
                Loggers.writeLog("postEvent==" + paramObj.toString());
                new Thread(new PostEventTask(paramObj)).start();
            } catch (Exception e) {
                Loggers.writeLog("postEvent=exception=postEvent=" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public static void postException() {
        // Starts PostExceptionTask on a new thread to send the stored error records, but only
        // while EventAppKey is set.
        if (!EventAppKey.equals("")) {
            new Thread(new PostExceptionTask()).start();
        }
    }

    public static void postException(int nTool, String exceptionType,
                                     String subName, String log, boolean isFrist) {
        // With the Crasheye tool, sends the full log and then cuts log down to its second line and
        // fills an empty exceptionType from it. Example "a\nx.lua:3]: err\nstack" becomes
        // "x.lua:3]: err", and exceptionType becomes "x.lua:3]". A newline at index 0 is not cut,
        // since both checks need an index above 0. The Bugly tool forwards all arguments to
        // U8Bugly with 6 as the first one; any other nTool value does nothing.
        if (ConstUtil.TOOL_CRASHEYE == nTool) {
            try {
                Crasheye.sendScriptException(subName, log, "lua");
                int firstIdx = log.indexOf("\n");
                if (firstIdx > 0) {
                    log = log.substring(firstIdx + 1, log.length());
                }
                int lastIdx = log.indexOf("\n");
                if (lastIdx > 0) {
                    log = log.substring(0, lastIdx);
                }
                lastIdx = log.indexOf("]:");
                if (exceptionType == null || exceptionType.length() == 0) {
                    if (lastIdx != -1) {
                        exceptionType = log.substring(0, lastIdx + 1);
                    }
                }

            } catch (Throwable e) {
                if (null != exceptionType && exceptionType.length() == 0) {

                }
            }
        } else if (ConstUtil.TOOL_BUGLY == nTool) {
            U8Bugly.getInstance().postException(6, exceptionType, subName, log, isFrist);
        }
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Divides by the display density and rounds, e.g. 301 px at density 2.0 gives 150.5 + 0.5,
        // cast to 151.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + VALUE);
    }

    /**
     * 按给定的屏幕密度把 px(像素) 转成为 dp
     */
    public static int px2dip(float pxValue, float scale) {
        // Same rounding as the Context overload, with the density passed in by the caller.
        return (int) (pxValue / scale + VALUE);
    }

    public static void setOrientation(int orientation) {
        // Passes the value straight to Activity.setRequestedOrientation.
        S6SDK.mActivity.setRequestedOrientation(orientation);
    }

    public static void setSchedule(String title, String description, String startTimeStr,
                                   String finishTimeStr, int timeStamp) {
        // Parses both times as "yyyy-MM-dd HH:mm:ss" in the default time zone and opens the
        // calendar's insert screen prefilled, where the user confirms the event. start and end are
        // assigned only after both parses succeed, so a parse failure in either leaves both at 0.
        final String myFormatString = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(myFormatString);
        Log.d("s6", "java--setSchedule");
        long start = 0;
        long end = 0;
        try {
            Date startDate = mSimpleDateFormat.parse(startTimeStr);
            Date endDate = mSimpleDateFormat.parse(finishTimeStr);
            start = startDate.getTime();
            end = endDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("s6", "start---" + start);
        Log.d("s6", "end---" + end);
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, description)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
        S6SDK.mActivity.startActivity(intent);
    }

    /**
     * 设置屏幕为全屏，以上一次调用为准
     */
    public static void setWindowOption(Window w, int windowOption) {
        // A positive option is applied as given and then held by FixedUiVisibilityListener; -1
        // builds a full-screen immersive flag set held by LockedUiVisibilityListener; 0 and other
        // negative values change nothing. Each call replaces the decor view's earlier listener, so
        // the latest call decides what is kept.
        if (windowOption > 0) {
            w.getDecorView().setSystemUiVisibility(windowOption);
            w.getDecorView().setOnSystemUiVisibilityChangeListener(
                    new FixedUiVisibilityListener(w, windowOption));
        } else if (windowOption == -1) {
            if (Build.VERSION.SDK_INT >= 19) {
                // FLAG_TRANSLUCENT_NAVIGATION is a window flag, set on the window rather than in
                // the visibility bits.
                w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                windowOption |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                windowOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            windowOption |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            windowOption |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            windowOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            windowOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // 去掉 LAYOUT_STABLE 和符号位
            windowOption &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE & Integer.MAX_VALUE;
            w.getDecorView().setSystemUiVisibility(windowOption);
            w.getDecorView().setOnSystemUiVisibilityChangeListener(
                    new LockedUiVisibilityListener(w, windowOption));
        }
    }

    public static void startCallback() {
        Log.d("s6", "startCallback---");
        // Runs each queued IU8Callback in list order, then empties the list so a later call does
        // not run them again.
        if (U8SDK.getInstance().getParamList() != null && !U8SDK.getInstance().getParamList().isEmpty()) {
            for (IU8Callback paramCallback : U8SDK.getInstance().getParamList()) {
                paramCallback.doCallback();
            }
            U8SDK.getInstance().getParamList().clear();
        }
    }

    /**
     * 请求后台下载
     */
    public static void startForeground(Context context) {
        // Broadcasts BOOST_DOWNLOADING with this package name and enabled set to true;
        // stopForeground sends the same broadcast with false.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.BOOST_DOWNLOADING");
        intent.putExtra("package_name", context.getPackageName());
        intent.putExtra("enabled", true);
        context.sendBroadcast(intent);
    }

    /**
     * 取消后台下载
     */
    public static void stopForeground(Context context) {
        Intent i = new Intent();
        i.setAction("android.intent.action.BOOST_DOWNLOADING");
        i.putExtra("package_name", context.getPackageName());
        i.putExtra("enabled", false);
        context.sendBroadcast(i);
    }

    public static String switchChannelType(int nChannel) {
        // Codes 1 to 3 map to channel names; any other code returns "".
        String str = "";
        switch (nChannel) {
            case 1:
                str = "BAIDU";
                break;
            case 2:
                str = "YSDK";
                break;
            case 3:
                str = "MSDK";
                break;
            default:
                break;
        }
        return str;
    }

    public static void trackEvent(String eventId, String param) {
        // A param holding a JSON object is turned into a string map for U8Umeng, with values read
        // by getString, so nested objects arrive as JSON text. A param that is not valid JSON is
        // passed to U8Umeng unchanged, and a null or empty one sends only the event ID. U8AppFlyer
        // then receives the raw param.
        boolean success = false;

        if (param != null && !param.equals("")) {
            try {
                Map<String, String> tempMap = new HashMap<String, String>();
                JSONObject jsonObj = new JSONObject(param);
                Iterator<String> iterator = jsonObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObj.getString(key);
                    tempMap.put(key, value);
                }
                U8Umeng.getInstance().onEvent(U8SDK.getInstance().getContext(),
                        eventId, tempMap);
                success = true;
            } catch (JSONException e) {
                success = false;
                e.printStackTrace();
            }
            if (!success) {
                U8Umeng.getInstance().onEvent(U8SDK.getInstance().getContext(),
                        eventId, param);
            }

        } else
            U8Umeng.getInstance().onEvent(U8SDK.getInstance().getContext(), eventId);

        U8AppFlyer.getInstance().trackEvent(eventId, param);
    }

    public static void unZip(Context context, String assetName, String outputDirectory, boolean isReWrite) {
        // Same extraction and entry path check as UnZipFolder, but reading an asset from the APK.
        // With isReWrite false, entries whose target already exists are skipped, so earlier
        // extracted files are kept; getNextEntry skips over their unread data.
        try {
            File file = new File(outputDirectory);
            if (!file.exists()) {
                file.mkdirs();
            }
            InputStream is = context.getResources().getAssets().open(assetName);
            ZipInputStream zipIs = new ZipInputStream(is);
            ZipEntry zipEntry = zipIs.getNextEntry();
            byte[] buffer = new byte[1024 * 1024];
            int count = 0;
            File tempFile = null;
            while (zipEntry != null) {
                if (zipEntry.isDirectory()) {
                    tempFile = entryFile(outputDirectory, zipEntry.getName());
                    if (isReWrite || !tempFile.exists()) {
                        tempFile.mkdir();
                    }
                } else {
                    tempFile = entryFile(outputDirectory, zipEntry.getName());
                    if (isReWrite || !tempFile.exists()) {
                        tempFile.getParentFile().mkdirs();
                        tempFile.createNewFile();
                        FileOutputStream fos = new FileOutputStream(tempFile);
                        while ((count = zipIs.read(buffer)) > 0) {
                            fos.write(buffer, 0, count);
                        }
                        fos.close();
                    }
                }
                zipEntry = zipIs.getNextEntry();
            }
            zipIs.close();
        } catch (Exception ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * 压缩指定的文件或者文件夹为ZIP压缩包
     */
    public static void zip(String sourcePath, String desiPath) {
        // A single file is stored at the archive root; for a folder, each child is added without
        // the folder's own name, so log/a.txt becomes the entry "a.txt". An existing file at
        // desiPath is overwritten, and IOExceptions are printed rather than thrown.
        ZipOutputStream zos = null;
        try {
            File zipFile = new File(desiPath);
            File basePath = new File(sourcePath);
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            if (basePath.isFile()) {
                zipFileOrDirectory(zos, basePath, "");
            } else {
                File[] files = basePath.listFiles();
                for (int i = 0; i < files.length; ++i) {
                    zipFileOrDirectory(zos, files[i], "");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void zipFileOrDirectory(ZipOutputStream out, File fileOrDirectory, String curPath) {
        // Recurses with curPath extended by each folder name plus "/", so log/sub/b.txt is stored
        // as "sub/b.txt". Empty folders add no entry, and an IOException on one file is printed
        // while the walk goes on to the next file.
        FileInputStream in = null;
        try {
            if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                for (int i = 0; i < files.length; ++i) {
                    zipFileOrDirectory(
                            out,
                            files[i],
                            curPath + fileOrDirectory.getName() + "/");
                }
            } else {
                byte[] buffer = new byte[4096];
                int bytes_read;
                in = new FileInputStream(fileOrDirectory);
                ZipEntry entry = new ZipEntry(curPath + fileOrDirectory.getName());
                out.putNextEntry(entry);
                while ((bytes_read = in.read(buffer)) != -1)
                    out.write(buffer, 0, bytes_read);
                out.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String zipFiles() {
        // If the log folder exists and is not empty, zips it to <work dir>/<yyyyMMddHHmmss>.zip
        // and returns that path; otherwise returns "". Two calls within the same second write to
        // the same file name.
        File file = new File(ConstUtil.mStrWorkDir + File.separator
                + "log");
        String zipFile = "";
        if (file.exists() && file.listFiles().length > 0) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            long curTime = System.currentTimeMillis();
            Date date = new Date(curTime);
            String curTimeStr = formatter.format(date);
            zipFile = ConstUtil.mStrWorkDir + File.separator + curTimeStr + ".zip";
            zip(file.getAbsolutePath(), zipFile);
        }
        return zipFile;
    }

    public void getAdviceId() {
        // The ID is delivered later through U8SDK.onResult from the new thread, not returned here.
        new Thread(new AdvertisingIdTask(this)).start();
    }

    // 解析压缩包条目的输出文件，要求其位于输出目录之内
    private static File entryFile(String outPath, String entryName) throws IOException {
        // Both paths are made canonical, so ".." parts and symbolic links are resolved before the
        // check: an entry "../x" resolves outside outPath and throws. The trailing separator keeps
        // a sibling such as "/out2/x" from passing as inside "/out", and the equals case accepts
        // an entry naming the folder itself.
        File file = new File(outPath + File.separator + entryName);
        String base = new File(outPath + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        String target = file.getCanonicalPath();
        if (!target.startsWith(base) && !(target + File.separator).equals(base)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return file;
    }

    // 将受检异常不经包装地继续抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception is thrown
        // unwrapped; the RuntimeException return type lets callers write "throw sneakyThrow(ex)"
        // to satisfy the compiler.
        throw (T) thrown;
    }

    /**
     * Ordinals are the indices checkPermissionStatus accepts, RECORD_AUDIO at 0 through
     * WRITE_EXTERNAL_STORAGE at 7; reordering the constants changes which permission each index
     * checks.
     */
    public enum Permission {
        // 新加权限请一定要加入到下面的android权限里面
        RECORD_AUDIO, READ_EXTERNAL_STORAGE, CAMERA, READ_CONTACTS, ACCESS_FINE_LOCATION, READ_PHONE_STATE, SEND_SMS, WRITE_EXTERNAL_STORAGE
    }

}
