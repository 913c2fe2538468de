package com.nd.overseas.third.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ToolUtil {

    /**
     * 描述：判断某个包是否被安装了.
     *
     * @param context the context
     * @param pkgname the pkgname
     * @return true if the package is installed
     */
    public static boolean isPkgInstalled(Context context, String pkgname) {
        // Null or empty names count as not installed without asking the PackageManager.
        if ((null == pkgname) || ("".equals(pkgname))) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgname,
                    0);
            if (null == info) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package raises NameNotFoundException, which is reported as not installed
            // instead of being thrown.
            return false;
        }
        return true;
    }
}
