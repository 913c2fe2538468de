package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/*
 * Stand-in for the Play APK-expansion downloader library (a modified copy that talks to Google
 * Play, which is not rebuilt here): see DownloaderClientMarshaller.
 */
public interface IDownloaderService {
    /** Gives the service the client's messenger, to which it reports states and progress. */
    void onClientUpdated(Messenger clientMessenger);
}
