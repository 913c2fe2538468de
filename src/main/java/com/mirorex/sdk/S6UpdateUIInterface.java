/*
 * UI callbacks for the update flow. They cover forced, optional and no-network dialogs, progress
 * and error reports, OBB loading screens, verify-failure handling, async download progress and
 * end, and the start of native library loading.
 */
package com.mirorex.sdk;

import com.google.gson.JsonObject;

public interface S6UpdateUIInterface {
    void checkUpdate(int force_flag, int update_size);

    boolean showForceUpdateDialog(JsonObject update_info, String size, String networkType);

    void showRedownLoadSoUI();

    void buildGLView();

    void showUpdateDialog(String size, String networkType);

    void showNoNetworkDialog();

    void onProgress(int stage, String version, String maxSize, int percent, int speed);

    void onError(int errorCode, int errorType);

    void doAfterVerifyFileFail();

    void copyFileStart();

    void onOBBCloseLoading();

    void onOBBShowLoading();

    void showLoadingView();

    void doAyncDownloadProcess(int curSize, int totalSize);

    void doAyncDownloadEnd(int isLoadSo, int isSuccess);

    boolean beginLoadSoFile();
}
