/*
 * Opens the camera in onResume and releases it in onPause. The preview starts only once the camera
 * is open and the surface exists, from whichever of onResume and surfaceCreated runs second. Each
 * preview frame goes through decode. The first decoded text, a Back press or a camera failure goes
 * through report, which delivers one result to the callback and finishes the activity.
 */
package com.u8.sdk.qrcode.zxing;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.u8.sdk.IQrcodeCallback;
import com.u8.sdk.QrcodeSDK;
import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8Qrcode;

import java.util.EnumMap;
import java.util.Map;

/**
 * The QR code scanner: shows the back camera's preview and reads each preview frame (zxing core)
 * until a QR code is found. The text goes to U8Qrcode's callback with the capture type the game
 * asked for; leaving with Back reports "".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "qrcode";

    private SurfaceView surfaceView;

    private Camera camera;

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; lets onResume start the preview at
     * once instead of waiting for the surface.
     */
    private boolean surfaceReady;

    /**
     * Latches after the first report, so later frames, Back presses or failures cannot deliver a
     * second result or call finish again.
     */
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Opens the first back-facing camera; a RuntimeException here, such as when the camera
            // is in use, ends the scan with an empty result.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera cannot be opened: " + e);
            report("");
            return;
        }
        // If the surface already exists, surfaceCreated ran while there was no camera, so the
        // preview is started here instead.
        if (surfaceReady) {
            startPreview(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The frame callback is cleared before stopping, so no frame reaches a released
            // camera; the camera is released on every pause and opened again on the next resume.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // When the camera was opened before the surface existed, the preview starts here.
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            // Registers this activity for every preview frame; decoding happens in onPreviewFrame.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "camera preview failed: " + e);
            report("");
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Frames can still arrive between report and the activity closing, so after a report they
        // are dropped.
        if (reported || data == null) {
            return;
        }
        // Read for each frame because decode needs the frame's width and height to find the
        // luminance plane.
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            report(text);
        }
    }

    /**
     * The text of the QR code in a preview frame (NV21: its first width x height bytes are the
     * luminance), or null when the frame holds none.
     */
    static String decode(byte[] data, int width, int height) {
        // A buffer shorter than the luminance plane cannot be read; for example, 640x480 needs at
        // least 307200 bytes.
        if (data.length < width * height) {
            return null;
        }
        // The crop is the whole frame, with no horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER trades time per frame for a better chance of finding the code.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        report("");
    }

    private void report(String text) {
        if (reported) {
            return;
        }
        reported = true;
        Log.d(TAG, "scan result (" + QrcodeSDK.CAPTURE_TYPE + "): " + text);
        // Looked up at report time; with no callback registered, the result is only logged and the
        // activity still finishes.
        IQrcodeCallback callback = U8Qrcode.getInstance().getQrcodeCallback();
        if (callback != null) {
            callback.onQrCodeResponse(QrcodeSDK.CAPTURE_TYPE, text);
        }
        finish();
    }
}
