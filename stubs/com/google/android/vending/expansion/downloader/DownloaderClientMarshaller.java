package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.io.File;

/*
 * Stand-in for the Play APK-expansion downloader library (a modified copy that talks to Google
 * Play, which is not rebuilt here). The download service is started when the main expansion file
 * is missing; it asks the licensing stand-in, which refuses, and reports the states of that to
 * the connected client through messengers, as the library does.
 */
public class DownloaderClientMarshaller {

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;

    public static final String PARAM_NEW_STATE = "newState";

    /** The client's end: a messenger whose messages reach the client, and the service connection. */
    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
        return new IStub() {
            private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                        client.onDownloadStateChanged(msg.getData().getInt(PARAM_NEW_STATE));
                    }
                }
            });

            private final DownloaderService.Connection connection = new DownloaderService.Connection() {
                @Override
                public void onConnected(Messenger serviceMessenger) {
                    client.onServiceConnected(serviceMessenger);
                }
            };

            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
                DownloaderService.connect(serviceClass, connection);
            }

            @Override
            public void disconnect(Context c) {
                DownloaderService.disconnect(connection);
            }
        };
    }

    /**
     * Starts the download service when the main expansion file of the installed version is not in
     * its place.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
                                                     Class<?> serviceClass) throws NameNotFoundException {
        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        String fileName = Helpers.getExpansionAPKFileName(context, true, pi.versionCode);
        if (new File(Helpers.generateSaveFileName(context, fileName)).exists()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass));
        return DOWNLOAD_REQUIRED;
    }
}
