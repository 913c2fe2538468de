package com.nd.heslg;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.nd.heslg.widget.UpdateDialogActivity;
import com.nd.overseas.mvp.dialog.DialogManager;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.r.Res;
import com.u8.sdk.plugin.U8DCloud;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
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

    /** Lets the account SDK's delayed session init answer, then closes its dialogs (after a test). */
    public static void settleSdk() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        DialogManager.closeAll();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper (100 ms a step) until the condition holds; fails after 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** The account SDK's dialog on top. */
    public static BaseDialog top() {
        return DialogManager.getCurrentDialog();
    }

    public static void waitFor(Class<? extends BaseDialog> type) throws Exception {
        waitUntil(() -> type.isInstance(top()) && top().isShowing());
    }

    /** The account SDK's last toast. */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(Res.id.nd_tv_toast_message)).getText().toString();
    }

    /** Whether a log line of the tag holds the text. */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The user at a platform app's screen: resumes it (confirms) or backs out of it. */
    public static Activity screen(Intent intent, boolean confirm) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create().start();
        if (confirm) {
            controller.resume();
        } else {
            controller.get().onBackPressed();
        }
        assertTrue(controller.get().isFinishing());
        return controller.get();
    }
}
