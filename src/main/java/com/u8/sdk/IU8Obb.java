package com.u8.sdk;

/**
 * The OBB expansion-file plug-in (type 1003).
 */
public interface IU8Obb extends IPlugin {
    void checkObb();

    void initDownloadService(IDownloadHelperComplete downloadHelperComplete);
}
