/*
 * The library's service is given its key, salt and client messenger in the same way, but this one
 * never downloads anything: it only runs the licence check and reports the resulting states.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.LicenseValidator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the Play APK-expansion downloader's service (Google Play is not rebuilt here).
 * Started when the expansion file is missing, it fetches the download URL through the licence
 * check, which the licensing stand-in always refuses, and reports each state to the connected
 * client's messenger. The app's subclass gives the public key and salt.
 */
public abstract class DownloaderService extends Service {

    /** A client stub waiting for (or connected to) the service. */
    public interface Connection {
        void onConnected(Messenger serviceMessenger);
    }

    private static DownloaderService running;

    private static final Map<Connection, Class<?>> connections = new LinkedHashMap<Connection, Class<?>>();

    private Messenger client;

    private int state = IDownloaderClient.STATE_IDLE;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloaderServiceMarshaller.MSG_CLIENT_UPDATED) {
                client = msg.replyTo;
                sendState();
            }
        }
    });

    /**
     * Only the key and salt are asked of the subclass here, while the library's service also
     * requires the alarm receiver's class name.
     */
    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public static void connect(Class<?> serviceClass, Connection connection) {
        connections.put(connection, serviceClass);
        if (running != null && serviceClass.isInstance(running)) {
            connection.onConnected(running.messenger);
        }
    }

    public static void disconnect(Connection connection) {
        connections.remove(connection);
    }

    static DownloaderService getRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
        List<Connection> waiting = new ArrayList<Connection>();
        for (Map.Entry<Connection, Class<?>> entry : connections.entrySet()) {
            if (entry.getValue().isInstance(this)) {
                waiting.add(entry.getKey());
            }
        }
        for (Connection connection : waiting) {
            connection.onConnected(messenger);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setState(IDownloaderClient.STATE_FETCHING_URL);
        if (LicenseValidator.checkAccess(this, getPublicKey(), getSALT())) {
            // On acceptance the state just stays at connecting, with no file fetched and no
            // progress sent, unlike the library's service, which downloads the expansion files and
            // reports progress.
            setState(IDownloaderClient.STATE_CONNECTING);
        } else {
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /** The expansion files are in place: the service is done. */
    public void onComplete() {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private void setState(int newState) {
        state = newState;
        DownloadNotification.onDownloadStateChanged(newState);
        sendState();
    }

    private void sendState() {
        if (client == null) {
            return;
        }
        Message msg = Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED);
        Bundle data = new Bundle();
        data.putInt(DownloaderClientMarshaller.PARAM_NEW_STATE, state);
        msg.setData(data);
        try {
            client.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
