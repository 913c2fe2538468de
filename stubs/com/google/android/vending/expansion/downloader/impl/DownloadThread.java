package com.google.android.vending.expansion.downloader.impl;

/*
 * Stand-in for the Play APK-expansion downloader's download thread (Google Play is not rebuilt
 * here): it gives the running download service.
 */
public class DownloadThread {

    public static DownloaderService getDownloaderService() {
        return DownloaderService.getRunning();
    }
}
