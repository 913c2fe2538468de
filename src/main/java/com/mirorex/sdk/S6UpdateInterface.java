/*
 * Hooks for the update flow: auth callback, update check, async download setup, native library
 * loading and source file.
 */
package com.mirorex.sdk;

import java.io.File;

public interface S6UpdateInterface {
    void onAuthCallback();

    boolean isNeedGCloudUpdate();

    void doAyncDownloadInit();

    boolean loadSoLibrary();

    String[] getSoFiles();

    File getSourceFile();
}
