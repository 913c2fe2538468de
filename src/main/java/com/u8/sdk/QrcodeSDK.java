/*
 * Implements the QR code plugin: it launches a scan screen, builds QR images with a centred logo
 * and saves them as JPEG files, and offers static helpers to probe the camera and resolve an image
 * URI to a file path. captureQrCode records the capture type statically, then either hands off to
 * the permission plugin or calls startCaptureActivity, which posts the launch to the UI thread.
 * generalQRCode chains EncodingHandler, addLogo_QRCode and a file write, and reports any failure
 * as an empty returned path.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.u8.sdk.qrcode.zxing.CaptureActivity;
import com.u8.sdk.qrcode.zxing.encoding.EncodingHandler;
import com.u8.sdk.utils.ResourceHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class QrcodeSDK implements IQrcode{

    private static final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static int CAPTURE_TYPE = 0;

    public QrcodeSDK(Activity activity){

    }

    @Override
    public boolean isSupportMethod(String methodName){
        // Every method name counts as supported, including null or empty names.
        return true;
    }

    @Override
    public void captureQrCode(int captureType){
        // Stored before either branch, so the static value is already set on whichever path leads
        // to the scan screen.
        CAPTURE_TYPE = captureType;
        // With permission handling on, this method only asks the permission plugin to check camera
        // access and does not open the scan screen itself.
        if(U8SDK.getInstance().isUsePermission()){
            com.u8.sdk.plugin.U8Permission.getInstance().checkCameraPermission();
        }else{
            startCaptureActivity();
        }
    }

    @Override
    public String generalQRCode(String qrCodeContent,String headImgLocalPath,String saveTempQRPath,String finalQRPath){

        String localPath = "";
        try {
            // 先生成原始二维码图片,不带logo
            Bitmap map = EncodingHandler.createQRCode(qrCodeContent, 1024);
            Bitmap logoPic = null;
            File headFile = new File(headImgLocalPath);

            // A missing head image falls back to the bundled default drawable. An existing file
            // that fails to decode leaves logoPic null, so addLogo_QRCode returns null and the
            // later compress call throws into the outer catch. A null path makes new File throw,
            // which also yields an empty result.
            if (headFile == null || !headFile.exists()) {
                logoPic = BitmapFactory.decodeResource(
                        U8SDK.getInstance().getContext().getResources(),
                        ResourceHelper.getResource(U8SDK.getInstance().getContext(), "R.drawable.ic_qrcode_default"));

                Log.d("qrcode", "no head file exits");
            } else {
                logoPic = BitmapFactory.decodeFile(headImgLocalPath);
            }

            // 在原始二维码图片上面加上中间logo
            Bitmap finalQrPic = QrcodeSDK.addLogo_QRCode(map, logoPic);

            // An empty temp path writes the image straight to finalQRPath; otherwise only the temp
            // path is written and returned. A null temp path throws here and yields "".
            String mEditCorrectionPath = saveTempQRPath;
            if(mEditCorrectionPath.equals("")){
                mEditCorrectionPath = finalQRPath;
            }
            File mFileCorrection = new File(mEditCorrectionPath);
            if (mFileCorrection.exists()) {
                mFileCorrection.delete();
            }

            // Write errors are printed here and leave the returned path empty.
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(mFileCorrection);
                // Saved as JPEG at quality 100, so the ARGB image's alpha channel is not kept in
                // the file.
                finalQrPic.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return localPath;
            } catch (IOException e) {
                e.printStackTrace();
                return localPath;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Set only after the write finished without an exception, so a non-empty result means
            // the file was written.
            localPath = mEditCorrectionPath;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays "" if anything before or during the save throws.
        return localPath;
    }

    /**
     * logo二维码
     *
     * @param qrPic 二维码图片
     * @param logoPic logo图片
     * @return Bitmap
     */
    public static Bitmap addLogo_QRCode(Bitmap qrPic, Bitmap logoPic) {
        Bitmap bitmap = null;
        try {
            if (qrPic != null && logoPic != null) {
                int widthQr = qrPic.getWidth();
                int hegithQr = qrPic.getHeight();
                int widthLogo = logoPic.getWidth();
                int heightLogo = logoPic.getHeight();

                // This scale shrinks the logo to one fifth of the QR width. For a 1024-pixel QR
                // and a 256-pixel logo, s = 1024 / 5 / 256 = 0.8, so the logo is drawn 204.8
                // pixels wide.
                float s = (1.0f * widthQr / 5.f / widthLogo);

                // The logo is centred at full size. Because the canvas is later scaled about the
                // QR centre, it stays centred after scaling: x = (1024 - 256) / 2 = 384 still
                // spans the middle.
                int x = (widthQr - widthLogo) / 2;
                int y = (hegithQr - heightLogo) / 2;

                Rect rect0 = new Rect(0, 0, widthQr, qrPic.getHeight());
                Rect rect = new Rect(x, y, x + widthLogo, y + heightLogo);
                bitmap = Bitmap.createBitmap(widthQr, hegithQr,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The QR is drawn before the scale and keeps its full size; only the logo drawn
                // afterwards is scaled.
                canvas.drawBitmap(qrPic, 0, 0, null);
                canvas.scale(s, s, widthQr / 2, hegithQr / 2);
                canvas.drawBitmap(logoPic, x, y, null);
                canvas.save();
                canvas.restore();
            } else {
                // Either input missing gives null, not the bare QR image.
                System.out.print("file not find !");
                bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Probes the default camera by opening it and writing its own parameters back; any exception
     * from those calls reports false.
     */
    public static boolean canUseCamera(Context context) {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }

        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return canUse;
    }


    public static String getImgLocalPathByUri(Context context, Uri uri) {
        String localPath = "";

        // A null URI returns null, while an exception inside the try returns the empty string.
        if (uri == null)
            return null;
        String[] projection = new String[] { MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.SIZE };
        Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(), uri, projection);
        try {
            // Only the first row is read, and its DATA column holds the returned path. The finally
            // block still closes the cursor on this early return.
            if (cursor != null && cursor.moveToNext()) {
                int data = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);

                String path = cursor.getString(data);
                return path;
            }

            // With no cursor or no rows, the URI's own path component is used instead.
            localPath = uri.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return localPath;
    }

    @Override
    public void startCaptureActivity() {
        // Posted to the UI thread, so the launch works from whichever thread calls this method.
        U8SDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 启动扫描页面
                Intent intent = new Intent();
                intent.setClass(U8SDK.getInstance().getContext(), CaptureActivity.class);
                // If a CaptureActivity is already in the task, CLEAR_TOP finishes every activity
                // above it rather than stacking a second scan screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                U8SDK.getInstance().getContext().startActivity(intent);
            }
        });

    }
}
