/*
 * Drives the permission and QR-code plug-ins the way the game reaches them, checking the Android
 * requests the activity makes and the strings the game natives receive. Each test starts from a
 * freshly created launcher activity, which has already asked for the start-up permissions, and a
 * cleared native-call log. Permission answers are given by granting in the shadow application and
 * then calling the activity's result method directly. Settings screens come back through
 * U8SDK.onActivityResult. The QR tests feed NV21 camera frames and read generated bitmaps back
 * with ZXing, which needs the native graphics mode so that bitmaps hold real pixels.
 */
package com.u8.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mirorex.sdk.utils.ConstUtil;
import com.mirorex.sdk.widget.zxing.ZxingFunc;
import com.nd.heslg.COSActivity;
import com.nd.heslg.GameStart;
import com.u8.sdk.plugin.U8Permission;
import com.u8.sdk.qrcode.zxing.CaptureActivity;
import com.u8.sdk.qrcode.zxing.encoding.EncodingHandler;

import engine.ShadowS6JNILib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Permissions (plug-in 1002) and QR codes (plug-in 1001), as the game asks for them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PermissionAndQrcodeTest {

    /**
     * The exact native call the game gets once every start-up permission is held.
     */
    private static final String MULTI_GRANTED = "onUniSDKBack({\"code\":10007,\"msg\":\"\"})";

    private Application app;
    private COSActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Enough free memory: no low-memory dialog comes up among the screens started here.
        GameStart.freeMemory(2L << 30);
        activity = Robolectric.buildActivity(COSActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared after start-up, so only calls caused by the test are compared.
        ShadowS6JNILib.reset();
    }

    /** The results the game received (the running engine makes its own calls too). */
    private static List<String> gameCalls() {
        List<String> calls = new ArrayList<String>();
        for (ShadowS6JNILib.Call call : ShadowS6JNILib.getCalls()) {
            // Other native calls from the running engine are dropped, so assertions can compare
            // whole lists.
            if (call.method.equals("onUniSDKBack") || call.method.equals("onQrCodeResponse")) {
                calls.add(call.toString());
            }
        }
        return calls;
    }

    /**
     * Builds the grantResults array for onRequestPermissionsResult as count copies of one result;
     * results(3, PERMISSION_DENIED) gives three denials.
     */
    private static int[] results(int count, int result) {
        int[] results = new int[count];
        java.util.Arrays.fill(results, result);
        return results;
    }

    @Test
    public void startPermissionsAskedThenGrantedReachTheGame() {
        // The test makes no request itself: the one read here was made while the activity was
        // being created.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionEvent.CODE_MULTI_PERMISSION, request.requestCode);
        // The requested set is the requestPermissions parameter split on semicolons, in the same
        // order.
        assertArrayEquals(U8SDK.getInstance().getSDKParams().getString("requestPermissions").split(";"),
                request.requestedPermissions);

        // Granting in the shadow first makes later permission checks agree with the results passed
        // in.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                results(request.requestedPermissions.length, PackageManager.PERMISSION_GRANTED));
        // Exactly one game call, so the grant is reported only once.
        assertEquals(java.util.Arrays.asList(MULTI_GRANTED), gameCalls());
    }

    @Test
    public void deniedStartPermissionsExplainAndAskAgainAfterTheSettings() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                results(request.requestedPermissions.length, PackageManager.PERMISSION_DENIED));
        // A denial reports nothing to the game yet.
        assertFalse(gameCalls().contains(MULTI_GRANTED));

        Intent dialogIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
        PermissionDialogActivity dialog = Robolectric.buildActivity(PermissionDialogActivity.class, dialogIntent).setup().get();
        TextView content = dialog.findViewById(com.nd.heslg.R.id.tv_content);
        assertEquals(app.getString(com.nd.heslg.R.string.permission_req_content), content.getText().toString());

        // The confirm button opens the app's details page in Settings for a result and closes the
        // dialog.
        dialog.findViewById(com.nd.heslg.R.id.tv_ok2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(PermissionEvent.ACTIVITY_RESULT_PERMISSION, settings.requestCode);
        assertTrue(dialog.isFinishing());

        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The Settings result is passed to U8SDK the way the activity would pass it; with the
        // permissions now granted, the game gets its grant call.
        U8SDK.getInstance().onActivityResult(settings.requestCode, Activity.RESULT_OK, null);
        assertTrue(gameCalls().contains(MULTI_GRANTED));
    }

    @Test
    public void downloadedApkInstallsOnceTheInstallPermissionIsGiven() throws Exception {
        File apk = new File(activity.getExternalFilesDir(null), "update.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[]{'P', 'K'});
        out.close();
        // Installs from unknown sources are not allowed, so installApk has to ask first.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);

        U8Permission.getInstance().installApk(apk.getPath());
        Intent dialogIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
        // The dialog text arrives in the "content" extra.
        assertEquals(app.getString(com.nd.heslg.R.string.permission_install_packages), dialogIntent.getStringExtra("content"));
        PermissionDialogActivity dialog = Robolectric.buildActivity(PermissionDialogActivity.class, dialogIntent).setup().get();
        dialog.findViewById(com.nd.heslg.R.id.tv_ok2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(AppInstallUtils.REQUEST_INSTALL_CODE, settings.requestCode);

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Once installs are allowed, the returned REQUEST_INSTALL_CODE result starts the install
        // itself.
        U8SDK.getInstance().onActivityResult(settings.requestCode, Activity.RESULT_OK, null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is shared as a content URI under the app's provider authority rather than as a
        // file path, which is why the installer needs the read grant checked next.
        assertEquals("content://com.nd.heslg.provider/external_files/update.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void scanAfterCameraPermissionReturnsTheCodeToTheGame() throws Exception {
        // The 2 comes back unchanged as the first argument of onQrCodeResponse.
        ZxingFunc.captureQrCode(2);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // The camera grant is reported to the game as 10006 before any scanning starts.
        assertEquals(java.util.Arrays.asList("onUniSDKBack({\"code\":10006,\"msg\":\"\"})"), gameCalls());

        Intent captureIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), captureIntent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, captureIntent).setup().get();
        SurfaceView preview = (SurfaceView) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        // The fake holder only records callbacks, so each one is called directly to let the
        // capture screen start its camera preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An all-zero frame of NV21 size (width*height luminance bytes plus half as many chroma
        // bytes) holds no code, so nothing new reaches the game.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertEquals(1, gameCalls().size());

        shadowOf(camera).invokePreviewCallback(frameWithCode("heslg://gift/42", size.width, size.height));
        // The decoded text goes back together with the request number, and the capture screen
        // finishes after its first hit.
        assertEquals("onQrCodeResponse(2, heslg://gift/42)", gameCalls().get(1));
        assertTrue(capture.isFinishing());
    }

    @Test
    public void generatedCodesReadBackWithTheirLogo() throws Exception {
        File dir = app.getCacheDir();
        File logo = new File(dir, "logo.png");
        Bitmap logoBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // An opaque solid colour, so the logo stands apart from the code's black and white
        // modules.
        logoBitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(logo);
        logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // The default output path is built under cachedata in this work directory.
        ConstUtil.mStrWorkDir = dir.getPath();
        new File(dir, "cachedata").mkdirs();
        // When an output path is given, the image is written there and that same path is returned.
        String withLogo = ZxingFunc.generalQRCode("role=7&server=3", logo.getPath(), new File(dir, "tmp.jpg").getPath());
        assertEquals(new File(dir, "tmp.jpg").getPath(), withLogo);
        Bitmap image = BitmapFactory.decodeFile(withLogo);
        assertEquals("role=7&server=3", read(image));
        // The centre is where the logo sits, and the code must still decode with the logo in
        // place.
        int centre = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        assertNotEquals(0xFF000000, centre | 0x0F0F0F0F);

        // A logo file that does not exist plus an empty output path still give a code, written to
        // cachedata/qrcache in the work directory.
        String defaultLogo = ZxingFunc.generalQRCode("role=8", new File(dir, "none.png").getPath(), "");
        assertEquals(dir.getPath() + "/cachedata/qrcache", defaultLogo);
        assertEquals("role=8", read(BitmapFactory.decodeFile(defaultLogo)));
    }

    /**
     * Reads the ARGB pixels into a luminance source and binarizes them for ZXing's QR reader. The
     * decode throws when no code is found, which fails the test.
     */
    private static String read(Bitmap image) throws Exception {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** An NV21 preview frame: white, with the QR code in its luminance plane. */
    private static byte[] frameWithCode(String text, int width, int height) throws Exception {
        // The code is square, so its side is the frame's shorter edge; a 640 by 480 preview gives
        // 480.
        int side = Math.min(width, height);
        Bitmap code = EncodingHandler.createQRCode(text, side);
        // NV21 holds width*height luminance bytes followed by width*height/2 interleaved chroma
        // bytes, so 640 by 480 needs 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, 0, width * height, (byte) 0xFF);
        // 0x80 is the neutral chroma value, so the frame carries no colour.
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // The code is drawn into the top-left corner of the luminance plane, with each
                // pixel's low (blue) byte thresholded at 128 to pure white or pure black.
                frame[y * width + x] = (byte) ((code.getPixel(x, y) & 0xFF) > 128 ? 0xFF : 0x00);
            }
        }
        return frame;
    }
}
