package com.google.android.vending.expansion.downloader.impl;

import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderFailure;

/*
 * Stand-in for the Play APK-expansion downloader's notification (Google Play is not rebuilt
 * here): it tells the registered failure listener when a download fails.
 */
public class DownloadNotification {

    private static IDownloaderFailure failListener;

    public static void setDownloadFailListener(IDownloaderFailure listener) {
        failListener = listener;
    }

    static void onDownloadStateChanged(int newState) {
        if (failListener != null && (newState == IDownloaderClient.STATE_FAILED
                || newState == IDownloaderClient.STATE_FAILED_FETCHING_URL
                || newState == IDownloaderClient.STATE_FAILED_CANCELED)) {
            failListener.onFail();
        }
    }
}
