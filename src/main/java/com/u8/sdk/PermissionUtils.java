package com.u8.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.mirorex.sdk.utils.PreferenceUtil;
import com.u8.sdk.log.Log;
import com.u8.sdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runtime permissions of the permission plug-in. The permissions asked at start
 * ({@link #requestPermissions}) are requested together with code 40010; when one of the needed
 * ones ({@link #needPermissions}) is refused, an explanation dialog leads to the app's settings
 * page (code 40011, handled by PermissionSDK when the player comes back).
 */
public class PermissionUtils {

    private static final String TAG = "s6";

    /** Permission by id ("0".."7"), for checkPermissionState. */
    public static final HashMap<String, String> PERMISSION_LIST = new HashMap<String, String>();

    /** The permissions the game cannot run without (SDK param "needPermission"). */
    public static String[] needPermissions = new String[0];

    /** The permissions asked at start (SDK param "requestPermissions"). */
    public static String[] requestPermissions = new String[0];

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    private static PermissionUtils instance;

    private PermissionUtils() {
    }

    public static PermissionUtils getInstance() {
        if (instance == null) {
            instance = new PermissionUtils();
        }
        return instance;
    }

    public boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Asks for those of {@link #requestPermissions} not granted yet (code 40010). Returns true
     * when all are granted already, so nothing is asked.
     */
    public static boolean requestMultiPermissions(Activity activity) {
        List<String> missing = new ArrayList<String>();
        for (String permission : requestPermissions) {
            if (!getInstance().checkPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        getInstance().requestPermissions(activity, missing.toArray(new String[0]), PermissionEvent.CODE_MULTI_PERMISSION);
        return false;
    }

    /**
     * The answer to a request. A single request is granted when every permission asked is; the
     * start request (40010) when every needed permission is, otherwise the explanation dialog
     * is shown.
     */
    public static void requestPermissionsResult(final Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        Log.d(TAG, "requestPermissionsResult " + requestCode);
        if (requestCode == PermissionEvent.CODE_MULTI_PERMISSION) {
            for (String permission : needPermissions) {
                if (!getInstance().checkPermission(activity, permission)) {
                    showExplanation(activity);
                    return;
                }
            }
            grant.onPermissionGranted(requestCode);
            return;
        }
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        grant.onPermissionGranted(requestCode);
    }

    /**
     * Tells the player why the needed permissions matter; its button opens the app's settings
     * page, for result 40011.
     */
    private static void showExplanation(final Activity activity) {
        String title = activity.getString(ResourceHelper.getResource(activity, "R.string.permission_req_title"));
        String content = activity.getString(ResourceHelper.getResource(activity, "R.string.permission_req_content"));
        String ok = activity.getString(ResourceHelper.getResource(activity, "R.string.permission_setting"));
        PermissionDialogActivity.setDoClickListener(new PermissionDialogActivity.DoPermissionClick() {
            @Override
            public void afterCancel() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, PermissionEvent.ACTIVITY_RESULT_PERMISSION);
                PermissionDialogActivity.dismiss(activity);
            }
        });
        PermissionDialogActivity.startActivity(content, title, null, ok, activity);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceUtil.putBoolean(context, key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return PreferenceUtil.getBoolean(context, key);
    }
}
