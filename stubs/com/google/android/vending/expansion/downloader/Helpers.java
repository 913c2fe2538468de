package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/*
 * Stand-in for the Play APK-expansion downloader library (a modified copy that talks to Google
 * Play, which is not rebuilt here): see DownloaderClientMarshaller.
 */
public class Helpers {

    /** "main.&lt;version&gt;.&lt;package&gt;.obb" (or "patch..."). */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /** The expansion file's place: &lt;external storage&gt;/Android/obb/&lt;package&gt;/&lt;file&gt;. */
    public static String generateSaveFileName(Context c, String fileName) {
        return Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "obb"
                + File.separator + c.getPackageName() + File.separator + fileName;
    }

    /** True when the expansion file is in its place with the expected size. */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(generateSaveFileName(c, fileName));
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }
}
