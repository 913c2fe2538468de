/*
 * Gathers the app's integrity details for the payloads. It reads signing certificate digests and
 * the version name through the package manager. getFile records the package file's size and
 * modification time, the device's supported ABIs and the count of files in the native library
 * directory into VTCString's mutable statics. Each lookup degrades to "" instead of throwing when
 * the package or directory is not found.
 */
package com.dorbetor.intecom.vtc.cuscontent;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.util.HashUtil;

import java.io.File;
import java.util.Arrays;

/**
 * The app's fingerprint that the login info push sends: signing certificate, version, package
 * file and native libraries.
 */
public class Function {

    private final Activity activity;

    public Function(Activity activity) {
        this.activity = activity;
    }

    /** MD5 of the package's first signing certificate, or "" when it has none. */
    @SuppressWarnings("deprecation")
    public String getSnt(String packageName, boolean first) {
        try {
            // GET_SIGNATURES is the deprecated flag, hence the suppression.
            PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // With first false the last certificate is used instead; for a single-certificate
            // package both give the same digest.
            return HashUtil.md5(signatures[first ? 0 : signatures.length - 1].toCharsString());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getVersionName(String packageName) {
        try {
            return activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Fills VTCString.DEX (package file size and date), LIBARM, LIBX86 and DLL (native libraries). */
    public File getFile() {
        // A null sourceDir becomes File(""), which is not a file, so DEX ends up "".
        File apk = new File(activity.getApplicationInfo().sourceDir == null ? "" : activity.getApplicationInfo().sourceDir);
        // Size in bytes and modification time in epoch milliseconds, joined by "-".
        VTCString.DEX = apk.isFile() ? apk.length() + "-" + apk.lastModified() : "";
        // Matched on the joined text, so "arm64-v8a" counts as arm and "x86_64" as x86.
        String abis = Arrays.toString(Build.SUPPORTED_ABIS);
        VTCString.LIBARM = abis.contains("arm") ? "Yes" : "No";
        VTCString.LIBX86 = abis.contains("x86") ? "Yes" : "No";
        String libDir = activity.getApplicationInfo().nativeLibraryDir;
        // list() returns null when the path is not a readable directory, which leaves DLL "".
        String[] libs = libDir == null ? null : new File(libDir).list();
        VTCString.DLL = libs == null ? "" : String.valueOf(libs.length);
        return apk;
    }
}
