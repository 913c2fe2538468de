/*
 * Checks the calls between the running game and the Android host once COSActivity shows the game.
 * Touches, gamepad input, IME dialogs and video go from Java to the engine, where ShadowGL2JNILib
 * records each call as a string such as "setIME hello 1". Device, utility and tracking calls are
 * made as the native code would make them, with the S6 callbacks recorded by ShadowS6JNILib.
 * Results arrive on other threads or through posted messages, so most tests poll with
 * GameStart.until before asserting; each test starts from a freshly shown game.
 */
package com.nd.heslg;

import static com.nd.heslg.GameStart.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Message;
import android.os.Vibrator;
import android.content.Context;
import android.provider.MediaStore;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mirorex.sdk.jni.S6BuglyLib;
import com.mirorex.sdk.jni.S6CrashEyeLib;
import com.mirorex.sdk.jni.S6DeviceLib;
import com.mirorex.sdk.jni.S6UtilityLib;
import com.mirorex.sdk.utils.ConstUtil;
import com.mirorex.sdk.utils.NetWorkUtil;
import com.mirorex.sdk.utils.PreferenceUtil;
import com.mirorex.sdk.utils.Utils;
import com.nd.heslg.video.VideoHelper;
import com.u8.sdk.INdSdkListener;
import com.u8.sdk.U8SDK;

import engine.ShadowGL2JNILib;
import engine.ShadowS6JNILib;
import filehost.FileHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Calls the native game makes once it runs (the engine stand-in is the caller). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameCallsTest {

    private COSActivity activity;

    @Before
    public void setUp() throws Exception {
        GameStart.freeMemory(2L << 30);
        activity = GameStart.launch().get();
        assertTrue(GameStart.until(() -> GameStart.gameShown(activity)));
    }

    @After
    public void tearDown() {
        GameStart.stopUpdate();
        // chatDialog is static, so a leftover dialog would satisfy openInput's wait in the next
        // test.
        COSActivity.chatDialog = null;
    }

    /**
     * Posts the input request to the render handler, with the message's what as the dialog kind (1
     * is chat and 5 is password in these tests), and waits until the dialog shows.
     */
    private void openInput(int what, String text) throws InterruptedException {
        Message.obtain(COSActivity.getRenderHandler(), what, text).sendToTarget();
        assertTrue(GameStart.until(() -> COSActivity.chatDialog != null && COSActivity.chatDialog.getDialog() != null
                && COSActivity.chatDialog.getDialog().isShowing()));
    }

    @Test
    public void touchesOnTheGameViewReachTheEngine() throws Exception {
        // A down at (10,20) then an up at (30,40); the engine gets each one with pointer 0 and its
        // coordinates.
        activity.glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        activity.glView.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 30, 40, 0));
        // The up is sent last, so once it is recorded the down must be recorded too.
        assertTrue(GameStart.until(() -> ShadowGL2JNILib.getCalls().contains("handleActionUp 0 30.0,40.0")));
        assertTrue(ShadowGL2JNILib.getCalls().contains("handleActionDown 0 10.0,20.0"));
    }

    @Test
    public void gamepadButtonsAxesAndConnectionReachTheEngine() throws Exception {
        InputDevice pad = new InputDevice.Builder().setId(7).setName("Pad")
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build();
        // Registering the pad with the input manager lets the activity look up device 7 by id when
        // it is added.
        shadowOf((InputManager) activity.getSystemService(Context.INPUT_SERVICE)).addInputDevice(pad);
        activity.onInputDeviceAdded(7);
        KeyEvent button = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 7, 0, 0,
                InputDevice.SOURCE_GAMEPAD);
        shadowOf(button).setDevice(pad);
        // Button A down reaches the engine as pressed (true) with value 1.0.
        activity.dispatchKeyEvent(button);
        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords stick = new MotionEvent.PointerCoords();
        stick.setAxisValue(MotionEvent.AXIS_X, 0.5f);
        stick.setAxisValue(MotionEvent.AXIS_Y, -1f);
        // One move event from device 7 that carries X 0.5 and Y -1 together.
        MotionEvent axes = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {pointer},
                new MotionEvent.PointerCoords[] {stick}, 0, 0, 1, 1, 7, 0, InputDevice.SOURCE_JOYSTICK, 0);
        shadowOf(axes).setDevice(pad);
        activity.dispatchGenericMotionEvent(axes);
        activity.onInputDeviceRemoved(7);
        // Removal is the last step, so waiting for the disconnect covers the earlier calls.
        assertTrue(GameStart.until(() -> ShadowGL2JNILib.getCalls().contains("nativeControllerDisconnected Pad 7")));
        List<String> calls = ShadowGL2JNILib.getCalls();
        assertTrue(calls.contains("nativeControllerConnected Pad 7"));
        assertTrue(calls.contains("nativeControllerButtonEvent Pad 7 " + KeyEvent.KEYCODE_BUTTON_A + " true 1.0"));
        // The stick's X and Y go out together under AXIS_X as "0.5,-1.0".
        assertTrue(calls.contains("nativeControllerAxisEvent Pad 7 " + MotionEvent.AXIS_X + " 0.5,-1.0 true"));
    }

    @Test
    public void chatInputOkSendsTheTextToTheGame() throws Exception {
        openInput(1, "hello");
        // OK sends the text in the field to the engine together with 1.
        COSActivity.chatDialog.getDialog().findViewById(R.id.OK).performClick();
        assertTrue(GameStart.until(() -> ShadowGL2JNILib.getCalls().contains("setIME hello 1")));
    }

    @Test
    public void passwordInputBackKeySubmitsTheText() throws Exception {
        openInput(5, "secret");
        // Cancelling is what the back key does; a password dialog still submits its text.
        COSActivity.chatDialog.getDialog().cancel();
        assertTrue(GameStart.until(() -> ShadowGL2JNILib.getCalls().contains("setIME secret 1")));
    }

    @Test
    public void chatInputAfterAPasswordInputShowsItsText() throws Exception {
        openInput(5, "secret");
        COSActivity.chatDialog.getDialog().cancel();
        // Waits until the password dialog is gone so the chat request opens a new one.
        assertTrue(GameStart.until(() -> COSActivity.chatDialog.getDialog() == null || !COSActivity.chatDialog.getDialog().isShowing()));
        openInput(1, "hello");
        android.widget.LinearLayout row = COSActivity.chatDialog.getDialog().findViewById(R.id.linearlayout);
        // The chat field must be plain text rather than the password input type left by the
        // previous dialog.
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, ((android.widget.EditText) row.getChildAt(0)).getInputType());
    }

    @Test
    public void gamepadAxesKeepTheirDeviceAfterTheEventIsRecycled() throws Exception {
        InputDevice pad = new InputDevice.Builder().setId(7).setName("Pad")
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build();
        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords stick = new MotionEvent.PointerCoords();
        stick.setAxisValue(MotionEvent.AXIS_X, 0.5f);
        MotionEvent axes = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {pointer},
                new MotionEvent.PointerCoords[] {stick}, 0, 0, 1, 1, 7, 0, InputDevice.SOURCE_JOYSTICK, 0);
        shadowOf(axes).setDevice(pad);
        activity.dispatchGenericMotionEvent(axes);
        axes.recycle(); // as the input queue does after dispatch; the next event reuses it
        // A new event from device 9 can reuse the recycled object; the engine call must still name
        // Pad 7.
        MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {pointer},
                new MotionEvent.PointerCoords[] {stick}, 0, 0, 1, 1, 9, 0, InputDevice.SOURCE_JOYSTICK, 0);
        assertTrue(GameStart.until(() -> ShadowGL2JNILib.getCalls().stream().anyMatch(c -> c.startsWith("nativeControllerAxisEvent"))));
        // Y was never set on this event, so it reads 0.0.
        assertTrue(ShadowGL2JNILib.getCalls().contains("nativeControllerAxisEvent Pad 7 " + MotionEvent.AXIS_X + " 0.5,0.0 true"));
    }

    @Test
    public void memorySizeIsTheTotalMemory() {
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        memory.availMem = 1L << 30;
        memory.totalMem = 4L << 30;
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // totalMem 4 GiB (4L << 30 bytes) divided by 1024 is 4L << 20, so the size is the total in
        // KiB; the 1 GiB of availMem plays no part.
        assertEquals(4L << 20, S6DeviceLib.getMemorySize(), 0f);
    }

    @Test
    public void batteryListenerReportsTheLevel() throws Exception {
        S6DeviceLib.startMonitorBattery();
        // Level 40 on scale 80 gives 40 / 80 = 0.5 as the reported level.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 80));
        GameStart.until(() -> !ShadowS6JNILib.getCalls("onBattaryLevelChanged").isEmpty());
        assertEquals("onBattaryLevelChanged(0.5)", ShadowS6JNILib.getCalls("onBattaryLevelChanged").get(0).toString());
    }

    @Test
    public void eventsGoToTheEventServerAndFailedOnesAreKeptForTheRetry() throws Exception {
        FileHost host = new FileHost();
        Utils.EVENT_URL = host.url() + "/mobile/event";
        Utils.EventAppKey = "test-app-key";
        try {
            // The host has no response for this path yet, so this send fails and the event is kept
            // in the SD_ERROR_DATA preference.
            Utils.postEvent("登录开始");
            assertTrue(GameStart.until(() -> PreferenceUtil.getString(activity, "SD_ERROR_DATA").contains("登录开始")));
            // From here the host answers code 0, so later sends succeed and the kept event is sent
            // again.
            host.put("/mobile/event", "{\"code\":0}");
            Utils.postEvent("loginEnd");
            Utils.postException();
            assertTrue(GameStart.until(() -> host.requests().size() == 3));
            // Sent, then sent again by the retry, each time as UTF-8.
            assertEquals(2, host.bodies().stream().filter(body -> body.contains("\"EventID\":\"登录开始\"")).count());
        } finally {
            // Resets the app key and stops the host even when an assertion fails.
            Utils.EventAppKey = "";
            host.stop();
        }
    }

    @Test
    public void videoPlaysOnTheVideoThreadAndTheGameHearsItsEnd() throws Exception {
        String path = new File(ConstUtil.mStrWorkDir, "intro.mp4").getPath();
        // Registers the file as 300 ms of media with no prepare delay, so playback ends by itself
        // and the engine hears the completion.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(300, 0));
        int tag = VideoHelper.createVideoWidget(7);
        VideoHelper.setVideoUrl(tag, path);
        VideoHelper.startVideo(tag);
        assertTrue(GameStart.until(() -> ShadowGL2JNILib.getCalls().contains("onVideoCompletion")));
    }

    @Test
    public void volumeAndNetworkListenersReportToTheGame() throws Exception {
        // The listeners must be started before the broadcasts for anything to be reported.
        S6DeviceLib.startMonitorVolume();
        S6DeviceLib.startNetStateListener();
        activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        assertTrue(GameStart.until(() -> !ShadowS6JNILib.getCalls("onChangeVolumeListener").isEmpty()
                && !ShadowS6JNILib.getCalls("onChangeNetState").isEmpty()));
        // The reported values must match the current volume and network state read back through
        // the same getters.
        assertEquals(S6DeviceLib.getDeviceVolume(), ShadowS6JNILib.getCalls("onChangeVolumeListener").get(0).args.get(0));
        assertEquals(NetWorkUtil.getCurrentNetState(), ShadowS6JNILib.getCalls("onChangeNetState").get(0).args.get(0));
    }

    @Test
    public void clipboardAlbumLogsAndPhotoRequests() throws Exception {
        S6UtilityLib.clipboard("gift-code-42");
        GameStart.until(() -> true);
        assertEquals("gift-code-42", S6UtilityLib.paste());
        // Copying to the album needs mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File shot = new File(ConstUtil.mStrWorkDir, "share.png");
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        S6UtilityLib.addImageToAlbum(shot.getPath());
        File inAlbum = new File(Environment.getExternalStorageDirectory(), "Pictures/COSFiles/share.png");
        // The 3-byte file is copied to Pictures/COSFiles and handed to the media scanner.
        assertEquals(3, inAlbum.length());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(inAlbum.getAbsolutePath()));
        // zipFiles(true) returns the path of a non-empty .zip.
        String zip = S6UtilityLib.zipFiles(true);
        assertTrue(zip.endsWith(".zip") && new File(zip).length() > 0);
        // The photo request shows up as an image-capture activity being started.
        S6UtilityLib.takeClipPhoto(7, new File(ConstUtil.mStrWorkDir, "photo.jpg").getPath());
        assertTrue(GameStart.until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction());
        }));
    }

    @Test
    public void deviceCallsVibrateBindAndReportTheAdvertisingId() throws Exception {
        // vibrate passes its 200 ms duration through to the vibrator.
        S6DeviceLib.vibrate(200);
        assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        List<String> seen = new ArrayList<>();
        // A recording proxy as the SDK listener; these three device calls must reach it in this
        // order.
        U8SDK.getInstance().setNdSdkListener((INdSdkListener) Proxy.newProxyInstance(INdSdkListener.class.getClassLoader(),
                new Class<?>[]{INdSdkListener.class}, (proxy, method, args) -> {
                    seen.add(method.getName());
                    return null;
                }));
        S6DeviceLib.verifyIdCard();
        S6DeviceLib.getBindPhoneNumber();
        S6DeviceLib.setBindPhoneNumber();
        assertEquals(List.of("verifyIdCard", "getBindPhoneNumber", "setBindPhoneNumber"), seen);
        // No Play services on this device: the game hears an empty advertising id.
        new Utils().getAdviceId();
        assertTrue(GameStart.until(() -> !ShadowS6JNILib.getCalls("onGetGoogleAdId").isEmpty()));
        assertEquals("onGetGoogleAdId()", ShadowS6JNILib.getCalls("onGetGoogleAdId").get(0).toString());
    }

    @Test
    public void luaErrorsGoToTheCrashToolTheGameNames() throws Exception {
        // The tool constant picks the crash tool; each report is logged under its own tool's tag
        // and not under the other's.
        S6CrashEyeLib.reportLuaException(ConstUtil.TOOL_CRASHEYE, "crash-eye-report", "main.lua", "stack 1", false);
        S6BuglyLib.reportLuaException(ConstUtil.TOOL_BUGLY, "bugly-report", "main.lua", "stack 2", false);
        assertTrue(logged("Crasheye", "main.lua") && !logged("Crasheye", "bugly-report"));
        assertTrue(logged("Bugly", "bugly-report") && !logged("Bugly", "crash-eye-report"));
    }

    @Test
    public void utilityCallsReachTheHost() throws Exception {
        // The work dir and version name the game reads back are the host's own values.
        assertEquals(ConstUtil.mStrWorkDir, S6UtilityLib.getWorkDir());
        assertEquals("1.0.0", S6UtilityLib.getAppVersionName());
        // Opens the app's store page, seen as the next started activity with that page as its
        // data.
        S6UtilityLib.jumpToCommentApp();
        assertTrue(GameStart.until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && Uri.parse("https://play.google.com/store/apps/details?id=com.nd.heslg").equals(next.getData());
        }));
        // exitGame finishes the game activity.
        S6UtilityLib.exitGame(1);
        assertTrue(GameStart.until(activity::isFinishing));
    }
}
