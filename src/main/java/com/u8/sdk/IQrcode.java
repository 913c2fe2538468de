package com.u8.sdk;

/**
 * The QR code plug-in (type 1001).
 */
public interface IQrcode extends IPlugin {
    void captureQrCode(int type);

    String generalQRCode(String content, String logoPath, String tmpPath, String finalPath);

    void startCaptureActivity();
}
