package com.mirorex.sdk;

import com.google.gson.JsonObject;

/**
 * Update UI callbacks implemented by the host. Sizes arrive as int, and doAyncDownloadEnd passes
 * its two flags as ints rather than booleans.
 */
public interface S6UpdateUIInterface {
    void checkUpdate(int force_flag, int update_size);

    boolean showForceUpdateDialog(JsonObject update_info, String trackProcess, String trackSubProcess);

    void showRedownLoadSoUI();

    void buildGLView();

    void showUpdateDialog(String trackProcess, String trackSubProcess);

    void showNoNetworkDialog();

    void onProgress(int status, String trackProcess, String trackSubProcess, int curSize, int totalSize);

    void onError(int i, int error_code);

    void doAfterVerifyFileFail();

    void copyFileStart();

    void onOBBCloseLoading();

    void onOBBShowLoading();

    void showLoadingView();

    void doAyncDownloadProcess(int curSize, int totalSize);

    void doAyncDownloadEnd(int isLoadSo, int isIssucess);

    boolean beginLoadSoFile();
}
