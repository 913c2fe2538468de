/*
 * Exercises the expansion-file check through U8Obb on a Robolectric activity, with external
 * storage mounted and a listener that records each completion and loading-dialog callback as a
 * string in events. setUp builds the game activity, clears the recorded native calls and points
 * obb at main.1.<package>.obb in the package's obb directory. Each test calls checkObb, waits with
 * waitFor until the asynchronous work has posted its callbacks, and then compares the whole event
 * sequence and the files left in the external files directory.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.nd.heslg.COSActivity;
import com.u8.sdk.plugin.U8Obb;

import engine.ShadowS6JNILib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The OBB expansion file (plug-in 1003), checked as the update flow checks it once the game started. */
@RunWith(RobolectricTestRunner.class)
public class ObbTest {

    private Activity activity;
    private File obb;
    /**
     * Synchronized because the listener may append from a worker thread while the test thread
     * reads and compares the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        // Storage is marked mounted before anything touches the obb directory, so the external
        // storage paths below are usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(COSActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared after the activity is built, so the start-up calls drop out and only calls
        // caused by the test are recorded.
        ShadowS6JNILib.reset();
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + activity.getPackageName());
        obbDir.mkdirs();
        obb = new File(obbDir, "main.1." + activity.getPackageName() + ".obb");
        U8Obb.getInstance().initDownloadService(new IDownloadHelperComplete() {
            @Override
            public void onComplete(boolean isSuccess) {
                events.add("complete " + isSuccess);
            }

            @Override
            public void onShowLoadingDialog() {
                events.add("show");
            }

            @Override
            public void onCloseLoadingDialog() {
                events.add("close");
            }
        });
    }

    /**
     * Polls up to 200 times, 25 ms apart (about 5 seconds), running pending main-looper tasks on
     * each pass so callbacks posted from background work reach the listener. The last idle drains
     * anything posted after the event arrived, and on a timeout the assert message lists the
     * events that were seen.
     */
    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events + " has no " + event, events.contains(event));
    }

    /** An OBB of the configured size: res.zip holding the two resource files. */
    private void writeObb(byte[] resZip) throws Exception {
        // This first pass builds the archive without a comment, only to measure its size.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("res.zip"));
        zip.write(resZip);
        zip.closeEntry();
        zip.finish();
        int size = U8SDK.getInstance().getSDKParams().getInt("OBB_SIZE");
        StringBuilder padding = new StringBuilder();
        // The pad fills the gap up to OBB_SIZE, because a zip comment adds exactly its own length:
        // the end record always holds the comment-length field. For example, a 300-byte archive
        // and an OBB_SIZE of 1000 give 700 spaces. If the bare archive is already larger, no pad
        // is added and the size assert below fails.
        while (bytes.size() + padding.length() < size) {
            padding.append(' ');
        }
        bytes = new ByteArrayOutputStream();
        zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("res.zip"));
        zip.write(resZip);
        zip.closeEntry();
        // ZipOutputStream rejects a comment longer than 65535 bytes, which limits how far an
        // archive can be padded.
        zip.setComment(padding.toString());
        zip.close();
        assertEquals(size, bytes.size());
        FileOutputStream out = new FileOutputStream(obb);
        out.write(bytes.toByteArray());
        out.close();
    }

    private static byte[] resZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("res/ui.txt"));
        zip.write("ui".getBytes("UTF-8"));
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry("res/map.txt"));
        zip.write("map".getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void missingObbIsRefusedByTheLicenceThenExtractedOnceDelivered() throws Exception {
        // With no OBB on disk, the check starts the downloader service, and the first result the
        // game gets carries 20002.
        U8Obb.getInstance().checkObb();
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(ObbDownloaderService.class.getName(), start.getComponent().getClassName());
        assertTrue(ShadowS6JNILib.getCalls("onUniSDKBack").get(0).toString().contains("20002"));

        // Running the service here, before any file exists, produces the failed completion.
        Robolectric.buildService(ObbDownloaderService.class, start).create().startCommand(0, 1);
        waitFor("complete false");

        writeObb(resZip());
        // The finished download is reported too, as the poll sees the file: one extraction.
        DownloadHelper.getInstance(activity).onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        waitFor("close");
        // Keeps the looper running for about one more second, so a second extraction, had it
        // started, would add events before the exact sequence check.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(java.util.Arrays.asList("complete false", "show", "complete true", "close"), events);
        File workDir = activity.getExternalFilesDir(null);
        assertEquals("map", new String(java.nio.file.Files.readAllBytes(new File(workDir, "res/map.txt").toPath()), "UTF-8"));
        assertTrue(new File(workDir, "obbpackagever").exists());
        // The inner res.zip is not left beside the OBB once extraction finishes.
        assertFalse(new File(obb.getParentFile(), "res.zip").exists());
        assertTrue(ShadowS6JNILib.getCalls("onUniSDKBack").toString().contains("{\"code\":20003,\"msg\":\"50\"}"));

        // After a successful extraction, a second check answers success at once, without opening
        // the loading dialog.
        events.clear();
        U8Obb.getInstance().checkObb();
        assertEquals(java.util.Arrays.asList("complete true"), events);
    }

    @Test
    public void brokenObbIsReportedAsAFailureAndCheckedAgain() throws Exception {
        // The junk matches the configured size but is not a zip archive; the check still shows the
        // dialog, reports failure and closes it.
        byte[] junk = new byte[U8SDK.getInstance().getSDKParams().getInt("OBB_SIZE")];
        java.util.Arrays.fill(junk, (byte) 'x');
        FileOutputStream out = new FileOutputStream(obb);
        out.write(junk);
        out.close();
        U8Obb.getInstance().checkObb();
        waitFor("close");
        assertEquals(java.util.Arrays.asList("show", "complete false", "close"), events);
        // No version marker is written after a failed extraction.
        assertFalse(new File(activity.getExternalFilesDir(null), "obbpackagever").exists());
    }
}
