/*
 * Gives an update framework, through S6UpdateInterface, the game's native library names, its
 * config file, a switch to skip updates and the steps that start async download and library
 * loading. loadSoLibrary hands a LibLoadTask to the UI thread, which calls loadNativeLibrary for
 * each name. That method prefers a copy under ConstUtil.mStrWorkDir over the one packaged with the
 * app.
 */
package com.nd.heslg;

import android.app.Activity;
import android.os.Environment;

import com.nd.heslg.tools.Constant;
import com.nd.heslg.tools.S3UpdateCallBack;
import com.nd.heslg.tools.Utils;
import com.mirorex.sdk.S6UpdateInterface;
import com.mirorex.sdk.tools.Loggers;
import com.mirorex.sdk.utils.ConstUtil;
import com.u8.sdk.plugin.U8LeBian;

import java.io.File;

public class GameUpdater implements S6UpdateInterface {

    private Activity activity;

    public GameUpdater(Activity activity) {
        this.activity = activity;
    }

    final void loadNativeLibrary(String libname) {
        // For "rts" it checks <workdir>/librts.so. A found file is copied by Utils.copySoFileToLib
        // and loaded by the returned path; otherwise the packaged library loads by name.
        File libFile = new File(ConstUtil.mStrWorkDir + File.separator + "lib" + libname + ".so");
        if (libFile.exists()) {
            System.load(Utils.copySoFileToLib(activity, libFile.getAbsolutePath()).getAbsolutePath());
        } else {
            System.loadLibrary(libname);
        }
    }

    @Override
    public void doAyncDownloadInit() {
        if (Constant.ASYNC_DOWNLOAD == 3) {
            S3UpdateCallBack.start(activity);
        } else {
            TaskRequest message = new TaskRequest(102);
            TaskThread.getInstance().addRequest(message);
        }
    }

    @Override
    public String[] getSoFiles() {
        // These are the same six names, in the same order, that LibLoadTask loads.
        return new String[]{"libslgcody.so", "libs3engine.so", "libcommonplatform.so", "libgles2render.so", "librts.so", "libcos.so"};
    }

    @Override
    public File getSourceFile() {
        String sourceFileName = ConstUtil.mStrWorkDir + "/res/config.ini";
        return new File(sourceFileName);
    }

    @Override
    public boolean isNeedGCloudUpdate() {

        try {
            String ss = Environment.getExternalStorageState();
            // A "skipupdate" file at the storage root turns updates off; unmounted storage or any
            // exception leaves the answer true.
            if ("mounted".equals(ss)) {
                String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

                String autoUpdatedFile = sdcardPath + File.separator + "skipupdate";
                File path = new File(autoUpdatedFile);
                if (path.exists()) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean loadSoLibrary() {

        Loggers.writeLog("loadSoLibrary Begin");
        // Off the UI thread this only queues the task, so true returns before any library is
        // loaded.
        activity.runOnUiThread(new LibLoadTask(this));
        Loggers.writeLog("loadSoLibrary End");
        return true;
    }

    @Override
    public void onAuthCallback() {
        if (ConstUtil.NEED_UPDATE) {
            U8LeBian.getInstance().queryUpdate();
        }
    }
}
