/*
 * Runs the game's launch-time update check under Robolectric, with the update host served by a
 * local FileHost. setUp makes the game look installed at resources 1.0.0: it writes packagever and
 * a res/config.ini whose selfupdateurl points at the host, and it marks a mobile network as
 * connected. Each test then puts a version.txt and files on the host (or nothing), launches
 * through GameStart, waits for the update dialog and clicks one of its buttons. The tests then
 * check what was downloaded, whether the game view appeared, and whether the activity finished.
 * tearDown stops the update before it stops the host.
 */
package com.nd.heslg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.widget.TextView;

import com.mirorex.sdk.S6SDK;
import com.mirorex.sdk.utils.VersionConst;
import com.nd.heslg.render.GL2JNIView;
import com.nd.heslg.widget.UpdateDialogActivity;

import filehost.FileHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** The update check of an installed game (resources 1.0.0) against the update host stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class UpdateFlowTest {

    /**
     * Created fresh for each test. Its url() is written into config.ini, so the launch fetches
     * from it.
     */
    private FileHost host;
    /**
     * The app's external files directory, where setUp writes packagever and res/. The downloaded
     * res/data/big.bin and the .apk are looked for here as well.
     */
    private File workDir;
    private Context app;

    @Before
    public void setUp() throws IOException {
        // 2L << 30 is 2,147,483,648 bytes (2 GiB).
        GameStart.freeMemory(2L << 30);
        app = RuntimeEnvironment.getApplication();
        // A connected TYPE_MOBILE network is made the active one. This gives the resource test its
        // mobile case; noNetworkAsksToLeave replaces it with null.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        host = new FileHost();
        workDir = app.getExternalFilesDir(null);
        // "1" in packagever together with the 1.0.0 config is the installed state. The repair test
        // checks that packagever is still there after res/ is rebuilt.
        write(new File(workDir, "packagever"), "1");
        write(new File(workDir, "res/config.ini"), config("1.0.0"));
    }

    @After
    public void tearDown() {
        // Stops the update before the host, so no fetch is left running against a stopped host.
        GameStart.stopUpdate();
        host.stop();
    }

    private String config(String resVersion) {
        // The host serves everything under /update, so version.txt is read from host.url() +
        // "/update/version.txt". For example, config("1.0.1") differs from setUp's config only in
        // its resver line.
        return "[ResCode]\napkver=1.0.0\nresver=" + resVersion + "\n[Update]\nselfupdateurl=" + host.url() + "/update\n";
    }

    private static void write(File file, String text) throws IOException {
        // Creates res/ and any other missing parents, so config.ini can be written on a fresh
        // directory.
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    /** Resources 1.0.1 on the host: a new config.ini and an 11 MB file. */
    private void serveResources() {
        String config = config("1.0.1");
        // 11 << 20 is 11,534,336 zero bytes. Adding the config's few dozen bytes still formats as
        // the "11.0M" the dialog is checked for.
        byte[] big = new byte[11 << 20];
        host.put("/update/files/config.ini", config);
        host.put("/update/files/data/big.bin", big);
        // files= names paths relative to /update/files/. size= is the sum of both payloads.
        host.put("/update/version.txt", "appver=1.0.0\nresver=1.0.1\nfiles=config.ini,data/big.bin\nsize="
                + (config.length() + big.length) + "\n");
    }

    private static Dialog updateDialog() throws InterruptedException {
        // Polls until some dialog has been shown. getLatestDialog stays null until then.
        GameStart.until(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void resourceUpdateAskedOnMobileThenConfirmedIsFetchedAndTheGameLoads() throws Exception {
        serveResources();
        COSActivity activity = GameStart.launch().get();
        Dialog dialog = updateDialog();
        assertEquals(activity.getString(R.string.on_check_new_resversion, "11.0M"),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The game stays hidden while the resource prompt waits for an answer.
        assertFalse(GameStart.gameShown(activity));
        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(GameStart.until(() -> GameStart.gameShown(activity)));
        // The whole 11 MB file lands under res/data/, at its path from version.txt.
        assertEquals(11 << 20, new File(workDir, "res/data/big.bin").length());
        // Both copies of the versions know the new resources.
        assertEquals("1.0.1", VersionConst.resource_name);
        // The update has to set resource_name in both VersionConst classes.
        assertEquals("1.0.1", com.u8.sdk.dcloud.VersionConst.resource_name);
    }

    @Test
    public void resourceUpdateCancelledLeavesTheGame() throws Exception {
        serveResources();
        COSActivity activity = GameStart.launch().get();
        // Cancelling the prompt finishes the activity before any file is fetched.
        updateDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(new File(workDir, "res/data/big.bin").exists());
    }

    @Test
    public void forcedAppUpdateDownloadsThePackageAndOpensTheInstaller() throws Exception {
        host.put("/update/heslg-1.0.1.apk", "package");
        // appver 1.0.1 is above the installed 1.0.0 and force=1 is set. apk= is relative to
        // /update. size=7 is the length of the body "package".
        host.put("/update/version.txt", "appver=1.0.1\nforce=1\napk=/heslg-1.0.1.apk\nresver=1.0.0\nsize=7\n");
        COSActivity activity = GameStart.launch().get();
        UpdateDialogActivity dialog = GameStart.nextDialog();
        assertEquals(activity.getString(R.string.on_check_new_version),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        // A one-element array, because the lambda can only capture effectively final locals. Each
        // poll takes one started activity off the queue until an ACTION_VIEW shows up.
        Intent[] install = new Intent[1];
        assertTrue(GameStart.until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        }));
        // The installer intent carries the APK MIME type, and the package was saved into workDir
        // under its own name.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new File(workDir, "heslg-1.0.1.apk").exists());
        assertFalse(GameStart.gameShown(activity));
    }

    @Test
    public void noNetworkAsksToLeave() throws Exception {
        // A null active network is read as having no network at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        COSActivity activity = GameStart.launch().get();
        UpdateDialogActivity dialog = GameStart.nextDialog();
        assertEquals(activity.getString(R.string.no_network_hint),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ok2).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateServerErrorShowsTheCodeAndNoGame() throws Exception {
        // Nothing is put on the host, so the version fetch fails. The expected text carries
        // 0x00120000 | 404, which is 1180052 in decimal.
        COSActivity activity = GameStart.launch().get();
        UpdateDialogActivity dialog = GameStart.nextDialog();
        assertEquals(activity.getString(R.string.update_error_hint, String.valueOf(0x00120000 | 404)),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertFalse(GameStart.gameShown(activity));
    }

    @Test
    public void verifyFailureRepairRefetchesTheResourcesAndReloads() throws Exception {
        // The versions match the installed ones, so the game loads without any prompt.
        host.put("/update/version.txt", "appver=1.0.0\nresver=1.0.0\n");
        COSActivity activity = GameStart.launch().get();
        assertTrue(GameStart.until(() -> GameStart.gameShown(activity)));
        // The first GL view is kept so that a later reload shows up as a different instance.
        GL2JNIView first = GL2JNIView.mGLSurfaceView;
        // Sending what=30005 to the SDK handler leads to the file-check dialog asserted just
        // below.
        Message.obtain(S6SDK.getHandler(), 30005).sendToTarget();
        UpdateDialogActivity dialog = GameStart.nextDialog();
        assertEquals(activity.getString(R.string.on_file_need_check),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        // Waits until the rebuild has created a new GL view.
        assertTrue(GameStart.until(() -> GL2JNIView.mGLSurfaceView != first));
        // res/ deleted and extracted again from the package (its config.ini names no update host).
        assertTrue(new File(workDir, "packagever").exists());
        // Scanner with the \A delimiter reads the whole file as one token. The config from setUp
        // had selfupdateurl, so its absence shows that res/ was written again.
        assertFalse(new java.util.Scanner(new File(workDir, "res/config.ini")).useDelimiter("\\A").next().contains("selfupdateurl"));
        assertNotSame(first, GL2JNIView.mGLSurfaceView);
    }
}
