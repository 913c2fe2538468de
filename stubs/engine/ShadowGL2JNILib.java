/*
 * Replaces the native engine's methods with Java bodies: most append a line to a shared list and
 * print it, init and destroy flip the init flag, update only counts frames and the S3 updater
 * calls step a small state counter; nothing is drawn.
 */
package engine;

import android.content.Context;

import com.nd.heslg.GL2JNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native game engine (libs3engine and friends, not to be had): a Robolectric
 * shadow of GL2JNILib. It reports itself initialised after init, counts the frames it is asked
 * to update, and records and prints each call the Java side makes into the game (input, keys,
 * lifecycle, video, game controllers), so a run shows what the game received. The S3 updater
 * reports success once it was initialised, checked and updated.
 */
@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {

    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static volatile boolean engineInit;
    private static volatile int frames;
    private static volatile int s3State;

    /** The calls the game received, in order, e.g. "init 800x480" or "setIME hello 1". */
    public static List<String> getCalls() {
        synchronized (calls) {
            return new ArrayList<String>(calls);
        }
    }

    public static int getFrames() {
        return frames;
    }

    private static void record(String call) {
        calls.add(call);
        System.out.println("[engine] " + call);
    }

    @Resetter
    public static void reset() {
        calls.clear();
        engineInit = false;
        frames = 0;
        s3State = 0;
    }

    @Implementation
    protected static boolean init(int width, int height, String workDir, String cacheDir, String apkPath, int perfLevel, boolean mali, String serverParam) {
        record("init " + width + "x" + height + " " + workDir);
        engineInit = true;
        return true;
    }

    @Implementation
    protected static boolean isEngineInit() {
        return engineInit;
    }

    @Implementation
    protected static void update() {
        frames++;
    }

    @Implementation
    protected static void sync() {
    }

    @Implementation
    protected static void reset(int width, int height) {
        record("reset " + width + "x" + height);
    }

    @Implementation
    protected static void destroy() {
        record("destroy");
        engineInit = false;
    }

    @Implementation
    protected static void handleOnPause() {
        record("handleOnPause");
    }

    @Implementation
    protected static void handleOnResume() {
        record("handleOnResume");
    }

    @Implementation
    protected static void onAddbackAndHomeKeyListener(int menu) {
        record("onAddbackAndHomeKeyListener " + menu);
    }

    @Implementation
    protected static void nativeSetAssetManager(Context context) {
        record("nativeSetAssetManager");
    }

    @Implementation
    protected static void dummy(String workDir, String dumpPath, String type, String unique, boolean charToInt) {
        record("dummy " + dumpPath);
    }

    @Implementation
    protected static void setIME(String text, int type) {
        record("setIME " + text + " " + type);
    }

    @Implementation
    protected static void nativeControllerButtonEvent(String name, int id, int button, boolean pressed, float value, boolean analog) {
        record("nativeControllerButtonEvent " + name + " " + id + " " + button + " " + pressed + " " + value);
    }

    @Implementation
    protected static void nativeControllerAxisEvent(String name, int id, int axis, float x, float y, boolean analog) {
        record("nativeControllerAxisEvent " + name + " " + id + " " + axis + " " + x + "," + y + " " + analog);
    }

    @Implementation
    protected static void nativeControllerConnected(String name, int id) {
        record("nativeControllerConnected " + name + " " + id);
    }

    @Implementation
    protected static void nativeControllerDisconnected(String name, int id) {
        record("nativeControllerDisconnected " + name + " " + id);
    }

    @Implementation
    protected static void handleActionDown(int id, float x, float y) {
        record("handleActionDown " + id + " " + x + "," + y);
    }

    @Implementation
    protected static void handleActionMove(int id, float x, float y) {
        record("handleActionMove " + id + " " + x + "," + y);
    }

    @Implementation
    protected static void handleActionUp(int id, float x, float y) {
        record("handleActionUp " + id + " " + x + "," + y);
    }

    @Implementation
    protected static void onFrameAvailable(int surfaceItem) {
        record("onFrameAvailable " + surfaceItem);
    }

    @Implementation
    protected static void onVideoCompletion() {
        record("onVideoCompletion");
    }

    @Implementation
    protected static boolean verifyFileIntegrity() {
        // Always true here; no file is read or checked.
        return true;
    }

    @Implementation
    protected static void s3updaterInterfaceInit(int printToScreen, int checkAndInstall, String cpsDomain, String cacheDir, String pkg, String cpsVersion, String svrVersion, String storageDir, String tkt, boolean yes, boolean verify, String packName) {
        record("s3updaterInterfaceInit " + cpsDomain + " " + storageDir);
        s3State = 1;
    }

    @Implementation
    protected static void s3updaterInterfaceCheckAppUpdate() {
        // Success needs init, then check, then update: each step only moves on from the state
        // before it, so checking before init leaves the state at 0 and getS3updaterSuccess false.
        if (s3State == 1) {
            s3State = 2;
        }
    }

    @Implementation
    protected static void s3updaterInterfaceUpdate() {
        if (s3State == 2) {
            s3State = 3;
        }
    }

    @Implementation
    protected static boolean getS3updaterSuccess() {
        return s3State == 3;
    }

    @Implementation
    protected static void s3updaterInterfaceUninit() {
        record("s3updaterInterfaceUninit");
        s3State = 0;
    }
}
