/*
 * Implements IU8Obb for downloading expansion (OBB) files. The constructor reads OBB_SIZE,
 * OBB_RES_NUM and BASE64_PUBLIC_KEY from the SDK params, records the app's versionCode and points
 * U8ObbUtils.mStrWorkDir at a writable directory. initDownloadService gets the DownloadHelper
 * singleton, registers the completion listener and routes activity lifecycle events to it.
 * checkObb and initService then delegate to that helper. All state is in static fields shared
 * across instances, and initDownloadService must run before checkObb or initService, because both
 * use mDownloadHelper directly.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import java.io.File;

public class U8ObbSDK implements IU8Obb {

    /**
     * Static so the static initService can reach it; only initDownloadService assigns it.
     */
    private static DownloadHelper mDownloadHelper;
    /**
     * Used by U8ObbUtils.isObbExist to build the expansion file name; stays 0 if the package
     * lookup throws.
     */
    public static int VERSION_CODE;
    public static String BASE64_PUBLIC_KEY;
    public static int OBB_RES_NUM; // OBB 文件 要 集中存储的 资源 个数
    public static int OBB_SIZE; // OBB 文件的大小

    public U8ObbSDK(Activity activity) {
        SDKParams sdkParams = U8SDK.getInstance().getSDKParams();

        OBB_SIZE = sdkParams.getInt("OBB_SIZE");
        OBB_RES_NUM = sdkParams.getInt("OBB_RES_NUM");
        BASE64_PUBLIC_KEY = sdkParams.getString("BASE64_PUBLIC_KEY");

        Log.e("s6","OBB_SIZE===" + OBB_SIZE + ", OBB_RES_NUM====" + OBB_RES_NUM);
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
            VERSION_CODE = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead; U8ObbUtils resolves all its relative paths against this
        // directory.
        File savePath = activity.getExternalFilesDir(null);
        if (null == savePath) {
            U8ObbUtils.mStrWorkDir = activity.getFilesDir().getPath();
        } else {
            U8ObbUtils.mStrWorkDir = savePath.getPath();
        }

        Log.e("s6","VERSION_CODE===" + VERSION_CODE);

    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void initDownloadService(IDownloadHelperComplete listener) {
        Log.e("S6","initDownloadService----");
        mDownloadHelper = DownloadHelper.getInstance(U8SDK.getInstance().getContext());
        mDownloadHelper.setDownloadHelperComplete(listener);

        // Only start, stop, resume and destroy are passed on to the download helper; the other
        // hooks are left empty.
        U8SDK.getInstance().setActivityCallback(new IActivityCallback() {

            @Override
            public void onStop() {
                if (null != mDownloadHelper) {
                    mDownloadHelper.onStop();
                }
            }

            @Override
            public void onStart() {
                if (null != mDownloadHelper) {
                    mDownloadHelper.onStart();
                }
            }

            @Override
            public void onResume() {
                if (null != mDownloadHelper) {
                    mDownloadHelper.onResume();
                }
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onNewIntent(Intent newIntent) {
            }

            @Override
            public void onDestroy() {
                if (null != mDownloadHelper) {
                    mDownloadHelper.onDestroy();
                }
            }

            @Override
            public void onCreate() {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }

        });
    }

    // 检测是否 要下载 OBB 文件
    @Override
    public void checkObb() {
        Log.e("S6","checkObb----");
        mDownloadHelper.checkObb();
    }

    // 下载OBB 服务初始化
    public static void initService() {
        mDownloadHelper.initDownloadService();
    }
}
