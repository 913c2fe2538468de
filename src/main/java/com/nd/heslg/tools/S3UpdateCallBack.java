package com.nd.heslg.tools;

import android.app.Activity;
import android.util.Log;

import com.mirorex.sdk.S6SDK;
import com.mirorex.sdk.utils.ConstUtil;
import com.mirorex.sdk.utils.VersionConst;
import com.nd.heslg.GL2JNILib;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Async download mode 3: the engine's S3 updater fetches the files from Constant.S3_UPDATE_URL
 * into the work dir. A one-second timer drives it until it reports success, then the download end
 * goes to the update UI, which loads the game.
 */
public class S3UpdateCallBack {

    private static Timer timer;

    public static synchronized void start(Activity activity) {
        if (timer != null) {
            return;
        }
        try {
            GL2JNILib.s3updaterInterfaceInit(0, 1, Constant.S3_UPDATE_URL, ConstUtil.mStrCacheDir,
                    activity.getPackageName(), VersionConst.version_name, VersionConst.resource_name,
                    ConstUtil.mStrWorkDir, "", true, true, activity.getPackageName());
            GL2JNILib.s3updaterInterfaceCheckAppUpdate();
        } catch (Throwable e) {
            Log.e("S6", "s3updater init failed: " + e);
            return;
        }
        timer = new Timer("s3updater");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    GL2JNILib.s3updaterInterfaceUpdate();
                    if (GL2JNILib.getS3updaterSuccess()) {
                        stop();
                        GL2JNILib.s3updaterInterfaceUninit();
                        S6SDK.getInstance().getUpdateUI().doAyncDownloadEnd(1, 1);
                    }
                } catch (Throwable e) {
                    Log.e("S6", "s3updater update failed: " + e);
                    stop();
                }
            }
        }, 1000, 1000);
    }

    private static synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
