/*
 * Loads the game's six native libraries one after another through GameUpdater.loadNativeLibrary,
 * in the order GameUpdater.getSoFiles lists them.
 */
package com.nd.heslg;

import android.util.Log;

class LibLoadTask implements Runnable {
    final GameUpdater updater;

    LibLoadTask(GameUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        Log.i("COS","load slgcody");
        // Nothing catches a load failure, so an UnsatisfiedLinkError here stops every later load.
        updater.loadNativeLibrary("slgcody");
        Log.i("COS","load s3engine");
        updater.loadNativeLibrary("s3engine");
        Log.i("COS","load commonplatform");
        updater.loadNativeLibrary("commonplatform");
        Log.i("COS","load libgles2render");
        updater.loadNativeLibrary("gles2render");
        Log.i("COS","load rts");
        updater.loadNativeLibrary("rts");
        Log.i("COS","load cos");
        updater.loadNativeLibrary("cos");
    }
}
