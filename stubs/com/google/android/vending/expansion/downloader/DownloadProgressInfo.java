package com.google.android.vending.expansion.downloader;

/*
 * Stand-in for the Play APK-expansion downloader library (a modified copy that talks to Google
 * Play, which is not rebuilt here): see DownloaderClientMarshaller.
 */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }
}
