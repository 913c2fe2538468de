/*
 * Callbacks DownloadHelper uses to report OBB success or failure and to toggle the extraction
 * dialog.
 */
package com.u8.sdk;

public interface IDownloadHelperComplete {

    void onComplete(boolean isSuccess);
    
    /*
     * 进入游戏前调用
     * 显示解压缩对话框
     */
    void onShowLoadingDialog();
    
    /*
     * 进入游戏前调用
     * 隐藏解压缩对话框
     */
    void onCloseLoadingDialog();
}
