package com.u8.sdk;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The service that fetches the OBB expansion file (started by DownloadHelper when the file is
 * missing): the licence key is the SDK param BASE64_PUBLIC_KEY.
 */
public class ObbDownloaderService extends DownloaderService {

    @Override
    public String getPublicKey() {
        return U8ObbSDK.BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return getPackageName().getBytes();
    }
}
