package com.nd.heslg;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.nd.heslg.widget.UpdateDialogActivity;
import com.u8.sdk.plugin.U8DCloud;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helper: starts the launcher activity as the app starts and runs the main looper. */
public final class GameStart {

    private GameStart() {
    }

    /** The device's free memory, in bytes. */
    public static void freeMemory(long bytes) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = bytes;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /** Stops the update library and its poll timer, so nothing of this test runs into the next. */
    static void stopUpdate() {
        U8DCloud.getInstance().unInit();
    }

    static ActivityController<COSActivity> launch() {
        // A launch is a fresh process: FileProvider's roots, cached per process, are this test's.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(COSActivity.class).setup();
    }

    /** Runs the main looper (the clock 50 ms a step, the update threads in between) until done. */
    static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        return done.getAsBoolean();
    }

    static boolean gameShown(COSActivity activity) {
        return activity.glView != null && activity.loadingView.getParent() == null;
    }

    /** The next UpdateDialogActivity the app starts (waiting up to 5 s of clock), launched, or null. */
    static UpdateDialogActivity nextDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(UpdateDialogActivity.class.getName())) {
                return Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
            }
            if (intent == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(5);
            }
        }
        return null;
    }
}
