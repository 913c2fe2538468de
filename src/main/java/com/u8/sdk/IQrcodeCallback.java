package com.u8.sdk;

/**
 * Where the QR code scanner (CaptureActivity) reports: the capture type the game asked with
 * (QrcodeSDK.CAPTURE_TYPE) and the text read, or "" when the player left without a code.
 */
public interface IQrcodeCallback {
    void onQrCodeResponse(int captureType, String result);
}
