package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/*
 * Stand-in for the Play APK-expansion downloader library (a modified copy that talks to Google
 * Play, which is not rebuilt here): see DownloaderClientMarshaller.
 */
public class DownloaderServiceMarshaller {

    public static final int MSG_CLIENT_UPDATED = 101;

    /** The service as seen from the client: its messages go to the service's messenger. */
    public static IDownloaderService CreateProxy(final Messenger serviceMessenger) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message msg = Message.obtain(null, MSG_CLIENT_UPDATED);
                msg.replyTo = clientMessenger;
                try {
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
