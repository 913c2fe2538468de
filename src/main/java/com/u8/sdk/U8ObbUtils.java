/*
 * Static file helpers for the OBB flow, working relative to mStrWorkDir, which U8ObbSDK's
 * constructor sets. They read and write a resource version kept under key resver in section
 * ResCode of an ini file, and write the app versionCode to a file. They also refresh a cached copy
 * of the bundled res/config.ini asset only when its MD5 differs, delete file trees, and test
 * whether the expected main expansion file exists. U8ObbSDK must be constructed first so these
 * paths land in the intended directory.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.google.android.vending.expansion.downloader.Helpers;
import com.mirorex.sdk.utils.IniFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.codec.digest.DigestUtils;

public class U8ObbUtils {

    /**
     * Returns the trimmed value, or an empty string if the ini file cannot be loaded or lacks the
     * key; the value is cast to String, so any other stored type throws ClassCastException.
     */
    public static String ReadLocalResCode(Context context, String strFile) {
        String lResCode = "";

        IniFileUtil mIniFile;
        Object oObject;
        mIniFile = IniFileUtil.getIniFile(context, mStrWorkDir
                + File.separator + strFile);
        if (null == mIniFile) {
            return lResCode;
        }

        oObject = mIniFile.get("ResCode", "resver");
        if (null == oObject) {
            return lResCode;
        }

        lResCode = ((String) oObject).trim();

        return lResCode;
    }

    /**
     * Overwrites strFile under the work dir with strVer, creating the parent directories and file
     * as needed. The parent is everything before the last separator, e.g. work/res/ver.txt gives
     * work/res. Returns false if a directory or the file cannot be created or an IOException
     * occurs.
     */
    public static boolean WriteLocalResCode(String strFile, String strVer) {
        FileOutputStream mFileOut;
        File mFileUsr;
        boolean bRes = false;

        try {
            String strOutFilePath = mStrWorkDir + File.separator + strFile;
            String strOutPath = strOutFilePath.substring(0,
                    strOutFilePath.lastIndexOf(File.separator));
            File mPath = new File(strOutPath);
            if (mPath.exists() || mPath.mkdirs()) {
                mFileUsr = new File(strOutFilePath);
                if (mFileUsr.exists() || mFileUsr.createNewFile()) {
                    mFileOut = new FileOutputStream(mFileUsr);
                    try {
                        byte[] cadbuffer = strVer.getBytes();
                        int iSize = strVer.length();
                        mFileOut.write(cadbuffer, 0, iSize);

                        mFileOut.flush();
                    } finally {
                        mFileOut.close();
                    }
                    // Reached only after the write and close succeed; an IOException jumps to the
                    // catch with bRes still false.
                    bRes = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bRes;
    }

    /**
     * 将当前应用的版本号写入工作目录下的文件
     */
    public static boolean CreateFile(String strFile, Context context) {
        FileOutputStream mFileOut;
        File mFileUsr;
        boolean bRes = false;

        try {
            String strOutFilePath = mStrWorkDir + File.separator
                    + strFile;
            String strOutPath = strOutFilePath.substring(0,
                    strOutFilePath.lastIndexOf(File.separator));
            File mPath = new File(strOutPath);
            if (mPath.exists() || mPath.mkdirs()) {
                mFileUsr = new File(strOutFilePath);
                if (mFileUsr.exists() || mFileUsr.createNewFile()) {
                    mFileOut = new FileOutputStream(mFileUsr);
                    try {
                        // Same create-and-overwrite steps as WriteLocalResCode, but the content is
                        // the versionCode text, e.g. versionCode 42 writes the two characters
                        // "42".
                        String sCurVerCode = getLocalVerCode(context);
                        byte[] cadbuffer = sCurVerCode.getBytes();
                        int iSize = sCurVerCode.length();
                        mFileOut.write(cadbuffer, 0, iSize);

                        mFileOut.flush();
                    } finally {
                        mFileOut.close();
                    }
                    bRes = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bRes;
    }

    /**
     * Returns the versionCode as decimal text, or "0" when the lookup throws, because the
     * exception is swallowed and the initial 0 remains. Synchronizing on the passed context
     * serializes concurrent calls that share the same Context object.
     */
    public static String getLocalVerCode(Context context) {
        int sCurVerCode = 0;
        try {
            synchronized (context) {
                PackageInfo mPackageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                sCurVerCode = mPackageInfo.versionCode;

            }
        } catch (Exception e) {
        }
        return String.valueOf(sCurVerCode);
    }

    /**
     * Base directory for all relative paths in this class; U8ObbSDK's constructor assigns it.
     */
    public static String mStrWorkDir = "";
    /**
     * Filled by parseObbParam from the cached config.ini; stays empty if that file or its
     * ResCode/resver key is missing.
     */
    public static String RES_VERSION = "";

    /**
     * getAssets config.ini
     */
    public static void parseObbParam(Context mContext) {
        try {
            // The asset res/config.ini is cached under cacheDir as config.ini and read from there,
            // so the ini loader always works on a real file.
            String ResPath = mContext.getCacheDir().getPath()
                    + "/config.ini";
            Log.i("S6", "ResPath:" + ResPath);

            boolean copyFlag = needCopyAssetsConfigFile(mContext, ResPath);

            // The copy streams 1024-byte chunks until read returns -1, fully replacing the cached
            // file's contents.
            if (copyFlag) {
                File iniFile = new File(ResPath);
                InputStream is = mContext.getAssets().open("res/config.ini");
                try {
                    FileOutputStream fos = new FileOutputStream(iniFile);
                    try {
                        int byteCount;
                        byte[] buffer = new byte[1024];
                        while ((byteCount = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, byteCount);
                        }
                        fos.flush();// 刷新缓冲区
                    } finally {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
            }

            IniFileUtil mIniFile;
            Object oObject;
            mIniFile = IniFileUtil.getIniFile(mContext, ResPath);
            if (null != mIniFile) {
                oObject = mIniFile.get("ResCode", "resver");
                if (null != oObject) {
                    RES_VERSION = ((String) oObject).trim();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * needCopyAssetsConfigFile config.ini
     */
    public static boolean needCopyAssetsConfigFile(Context mContext,
                                                    String ResPath) {
        // Returns false only when the asset and the cached file have equal MD5 digests. It returns
        // true when the cache file was missing, when the digests differ, or when any IOException
        // occurs. A missing cache file is created empty here, so the caller always has a target to
        // overwrite.
        File iniFile = new File(ResPath);
        try {
            if (!iniFile.exists()) {
                iniFile.createNewFile();
            } else {
                InputStream assetIs = mContext.getAssets().open("res/config.ini");
                String configRemoteStr;
                try {
                    // Both digests are upper-cased with the same locale, so the equals check
                    // compares the MD5 values themselves.
                    configRemoteStr = DigestUtils
                            .md5Hex(assetIs)
                            .toUpperCase(Locale.getDefault());
                } finally {
                    assetIs.close();
                }
                FileInputStream fis = new FileInputStream(ResPath);
                String configLocalStr;
                try {
                    configLocalStr = DigestUtils.md5Hex(fis).toUpperCase(
                            Locale.getDefault());
                } finally {
                    fis.close();
                }
                Log.i("S6", "configRemoteStr:" + configRemoteStr);
                Log.i("S6", "configLocalStr:" + configLocalStr);
                if (configRemoteStr.equals(configLocalStr)) {
                    return false;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Deletes root recursively: directories are emptied depth-first and then removed, and plain
     * files go to the else branch. Exceptions from deletion are swallowed, and a null listFiles
     * result still lets the directory itself be attempted.
     */
    public static void deleteAllFiles(File root) {
        if (root.isDirectory()) {
            File files[] = root.listFiles();
            if (files != null)
                for (File f : files) {
                    if (f.isDirectory()) { // 判断是否为文件夹
                        deleteAllFiles(f);
                    } else {
                        if (f.exists()) { // 判断是否存在
                            // Recursing on a plain file lands in the else branch, which deletes
                            // it.
                            deleteAllFiles(f);
                        }
                    }
                }
            try {
                deleteFileSafely(root);
            } catch (Exception e) {
            }
        } else {
            try {
                deleteFileSafely(root);
            } catch (Exception e) {
            }
        }
    }

    // 先重命名再删除
    public static boolean deleteFileSafely(File fileOrDirectory) {
        // Renames the target to a sibling named with the current millisecond time, then deletes
        // that new name. The renameTo result is not checked, so the return value is whatever
        // delete reports for the new path. Following File.delete, a directory is removed only when
        // it is already empty.
        boolean flag = false;
        if (fileOrDirectory != null) {
            String filename = fileOrDirectory.getParent() + File.separator
                    + System.currentTimeMillis();
            File dest = new File(filename);
            fileOrDirectory.renameTo(dest);
            flag = dest.delete();
        }
        return flag;
    }

    /**
     * The Helpers call with true builds the main expansion file name for U8ObbSDK.VERSION_CODE,
     * and the method checks whether that file exists at the helper's save location; VERSION_CODE
     * is 0 until U8ObbSDK has been constructed.
     */
    public static boolean isObbExist(Context context) {
        String obbName = Helpers.getExpansionAPKFileName(context, true, U8ObbSDK.VERSION_CODE);
        File fileForNewFile = new File(Helpers.generateSaveFileName(context, obbName));
        return fileForNewFile.exists();
    }
}
