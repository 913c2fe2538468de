/*
 * Callbacks a host implements to follow an update flow: loading native libraries, optional or
 * forced update prompts, errors, progress, first-install extraction, completion and APK install
 * notices.
 */
package com.u8.sdk;

public interface IDCloudListener {

    /**
     * 加载so文件
     */
    void LoadSoFile();

    /*
     * 当有app版本更新，需要更新
     */
    void onNeedUpdateDialog(String changeLog,String apkUrl);

    /*
     * 当版本需要强制更新
     */
    void onForceUpdateDialog(double targetAppVersion);

    /*
     * 当update过程中发生错误时的回调
     */
    void onUpdateError(int state, int errorCode);

    /*
     * 当update过程中更新进度
     */
    void onUpdateProgress(int progress, String packageName, double currLength, double totalLength);

    /**
     * 当首次安装包解压完成
     */
    void onUpdateFirstExtractSuccess();

    /**
     * 告诉宿主更新完成
     */
    void onUpdateSuccess();

    /*
     * 当需要安装apk时的通知
     */
    void onUpdateNoticeInstallApk(String apkPath);
}
