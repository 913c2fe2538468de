/*
 * Static helpers for permission checks that work across Android versions. Below API 23 there are
 * no runtime prompts: the rationale check returns false, and a request is answered by posting a
 * result built from PackageManager to the callback activity on the main thread.
 */
package com.nd.overseas.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * 权限相关工具类
 */

public class PermissionUtils {

    /**
     * 判断权限是否授予应用
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        // Rejects null up front with an IllegalArgumentException.
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        // Checks against this process's own pid and uid, so it reports what the running app itself
        // holds.
        return context.checkPermission(permission, android.os.Process.myPid(),android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否应该显示说明
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return activity.shouldShowRequestPermissionRationale(permission);
        } else {
            // Before API 23 there is no runtime permission prompt to explain, so the answer is
            // always false.
            return false;
        }
    }

    public static void requestPermissionsCompat(final Activity activity, final String[] permissions, final int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        } else if (activity instanceof PermissionResultCallback) {
            final Handler handler = new Handler(Looper.getMainLooper());
            // Posting instead of calling directly delivers the result later on the main thread, as
            // a real request result would arrive.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        int[] grantResults = new int[permissions.length];
                        PackageManager pkgManager = activity.getPackageManager();
                        String packageName = activity.getPackageName();
                        final int permissionCount = permissions.length;
                        for(int i = 0; i < permissionCount; ++i) {
                            // Filled from the PackageManager's check of this package, one entry
                            // per requested permission in the same order.
                            grantResults[i] = pkgManager.checkPermission(permissions[i], packageName);
                        }
                        ((PermissionResultCallback) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Lets the pre-23 path deliver results using the same signature as
     * Activity.onRequestPermissionsResult.
     */
    public interface PermissionResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

}
