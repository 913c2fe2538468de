package com.google.android.vending.expansion.downloader;

/*
 * Stand-in for the Play APK-expansion downloader library (a modified copy that talks to Google
 * Play, which is not rebuilt here): see DownloaderClientMarshaller.
 */
public interface IDownloaderFailure {
    void onFail();
}
