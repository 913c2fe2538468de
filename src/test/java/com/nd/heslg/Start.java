package com.nd.heslg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.heslg.tools.Constant;

import engine.ShadowGL2JNILib;
import filehost.FileHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the app run as Android runs it. Robolectric creates the Application the manifest
 * names, the LAUNCHER activity is resolved from the manifest and launched, the main looper runs
 * until the screen settles (bounded), then the visible texts are printed and the screen is
 * written to <build dir>/screen.png (the loading screen, as it first shows, to screen-loading.png). Activities the app starts on the way (dialogs) are launched
 * too. Run: see README, "Start".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The update and download hosts: a stand-in on this machine, nothing to fetch.
        FileHost host = new FileHost();
        Constant.UPDATE_URL = host.url() + "/heroesevolved";
        Constant.ASYN_DOWNLOAD_URL = host.url() + "/slg_auto/develop/";
        Constant.S3_UPDATE_URL = host.url();
        com.mirorex.sdk.utils.Utils.EVENT_URL = host.url() + "/mobile/event";
        // The account server (the SDK's session init at start), the VTC server and Google's token
        // endpoint (the VTC screens' Google sign-in): stand-ins here too.
        com.nd.overseas.standin.AccountServer accounts = com.nd.overseas.standin.AccountServer.start(0);
        com.nd.overseas.request.config.UrlConfig.baseUrl = accounts.getUrl();
        vtcserver.VtcServer vtc = new vtcserver.VtcServer();
        com.dorbetor.intecom.vtc.connection.VtcConnection.URL_SANDBOX = vtc.url();
        com.dorbetor.intecom.vtc.connection.VtcConnection.URL_LIVE = vtc.url();
        googleoauth.TokenEndpoint googleTokens = new googleoauth.TokenEndpoint();
        com.dorbetor.intecom.vtc.connection.VtcConnection.URL_GOOGLE_TOKEN = googleTokens.url();
        // The device: 2 GB of free memory.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 2L * 1024 * 1024 * 1024;
        ShadowActivityManager activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        activityManager.setMemoryInfo(memory);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        String launcherClass = found.get(0).activityInfo.name;
        System.out.println("[start] application " + app.getClass().getName() + ", launcher " + launcherClass);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcherClass);
        launcher.setClassName(app, launcherClass);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launcher).setup();
        Activity top = controller.get();

        String last = "";
        int stable = 0;
        boolean loadingShot = false;
        // One main-looper task at a time (so short-lived screens are seen), 10 ms of clock when
        // none is due; settled when the screen stays the same for 3 s of clock; at most 60 s.
        for (int i = 0; i < 6000 && stable < 300; i++) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else {
                looper.idleFor(Duration.ofMillis(10));
                Thread.sleep(2);
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("[start] started " + next.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> started = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                top = Robolectric.buildActivity(started, next).setup().get();
            }
            String now = describe(top);
            if (!loadingShot && now.contains("%")) {
                // The loading screen (progress in percent) as it first shows.
                System.out.println("[start] loading screen: " + texts(top.getWindow().getDecorView()));
                writeScreen(top, new File(buildDir(), "screen-loading.png"));
                loadingShot = true;
            }
            stable = now.equals(last) ? stable + 1 : 0;
            last = now;
        }

        System.out.println("[start] engine calls: " + ShadowGL2JNILib.getCalls() + ", frames " + ShadowGL2JNILib.getFrames());
        System.out.println("[start] screen of " + top.getClass().getName() + ":");
        for (String text : texts(top.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File out = new File(buildDir(), "screen.png");
        writeScreen(top, out);
        System.out.println("[start] screenshot " + out);
        System.out.println("[start] account server: " + accounts.getSessionInits() + " session init(s)");
        host.stop();
        accounts.stop();
        vtc.stop();
        googleTokens.stop();
    }

    private static String describe(Activity activity) {
        return activity.getClass().getName() + texts(activity.getWindow().getDecorView()) + count(activity.getWindow().getDecorView());
    }

    private static int count(View view) {
        int n = 1;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                n += count(group.getChildAt(i));
            }
        }
        return n;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void writeScreen(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 800;
        int height = root.getHeight() > 0 ? root.getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /** The build dir (target/, or the one given with -DbuildDir): the parent of test-classes. */
    private static File buildDir() throws Exception {
        return new File(Start.class.getResource("/robolectric.properties").toURI()).getParentFile().getParentFile();
    }
}
