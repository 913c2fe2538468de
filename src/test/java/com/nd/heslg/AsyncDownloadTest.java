/*
 * Launches COSActivity through GameStart with async download on and the download URL pointed at a
 * FileHost, then checks which files end up in the work dir under the external files dir. The game
 * compares the local version.dat with the host's s3ver.dat and fetches only items whose ver
 * changed; each item is served as a 7z archive built by sevenZip. setUp sets the static Constant
 * fields, and tearDown puts them back because they outlive each test.
 */
package com.nd.heslg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mirorex.sdk.utils.ConstUtil;
import com.nd.heslg.tools.Constant;

import engine.ShadowGL2JNILib;
import filehost.FileHost;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Async download (direct list, mode 2) from the download host stand-in, the update check skipped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AsyncDownloadTest {

    private FileHost host;
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        // 2 GiB of free memory (2L << 30) keeps the start clear of the low-memory warning that
        // COSActivityTest raises at 100 MiB.
        GameStart.freeMemory(2L << 30);
        host = new FileHost();
        // Saved so tearDown can restore the static URL for later tests.
        savedUrl = Constant.ASYN_DOWNLOAD_URL;
        Constant.ASYN_DOWNLOAD_URL = host.url() + "/slg_auto/develop/";
        Constant.ASYNC_DOWNLOAD = 2;
        // The tester's switch: a skipupdate file on the mounted storage skips the update check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "skipupdate").createNewFile();
    }

    @After
    public void tearDown() {
        // Mode 0 turns async download off for later tests; stopUpdate ends update work the launch
        // left running before the host goes away.
        Constant.ASYNC_DOWNLOAD = 0;
        Constant.ASYN_DOWNLOAD_URL = savedUrl;
        GameStart.stopUpdate();
        host.stop();
    }

    /**
     * Packs the text as the single entry "item" of a 7z archive, written through a temp file
     * because SevenZOutputFile writes to a File, and returns the archive's bytes.
     */
    private static byte[] sevenZip(String text) throws Exception {
        File file = File.createTempFile("item", ".7z");
        try (SevenZOutputFile out = new SevenZOutputFile(file)) {
            SevenZArchiveEntry entry = new SevenZArchiveEntry();
            entry.setName("item");
            out.putArchiveEntry(entry);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeArchiveEntry();
        }
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void changedFileIsFetchedUnchangedFileIsKeptThenTheGameLoads() throws Exception {
        File workDir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        new File(workDir, "res").mkdirs();
        try (FileWriter out = new FileWriter(new File(workDir, "version.dat"))) {
            // Local state has a and b both at ver 1 with old content; the host lists a at ver 2
            // and b still at ver 1.
            out.write("<s3ver><programe><file path=\"res/\" ver=\"1\" name=\"a\" file=\"a.txt\"/>"
                    + "<file path=\"res/\" ver=\"1\" name=\"b\" file=\"b.txt\"/></programe></s3ver>");
        }
        Files.write(new File(workDir, "res/a.txt").toPath(), "old a".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(workDir, "res/b.txt").toPath(), "old b".getBytes(StandardCharsets.UTF_8));
        host.put("/slg_auto/develop/s3ver.dat", "<s3ver><programe><file path=\"res/\" ver=\"2\" name=\"a\" file=\"a.txt\"/>"
                + "<file path=\"res/\" ver=\"1\" name=\"b\" file=\"b.txt\"/></programe></s3ver>");
        host.put("/slg_auto/develop/a.txt", sevenZip("new a"));
        host.put("/slg_auto/develop/b.txt", sevenZip("new b"));

        COSActivity activity = GameStart.launch().get();
        assertTrue(GameStart.until(() -> GameStart.gameShown(activity)));
        assertEquals(ConstUtil.mStrWorkDir, workDir.getAbsolutePath());
        // Only a's ver changed, so a is unpacked from its archive, b keeps its old text and is
        // never requested, and version.dat takes the new ver.
        assertEquals("new a", new String(Files.readAllBytes(new File(workDir, "res/a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("old b", new String(Files.readAllBytes(new File(workDir, "res/b.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(host.requests().contains("/slg_auto/develop/b.txt"));
        assertTrue(new String(Files.readAllBytes(new File(workDir, "version.dat").toPath()), StandardCharsets.UTF_8)
                .contains("ver=\"2\""));
    }

    @Test
    public void aResourceThatFailedToCopyIsCopiedAtTheNextStart() throws Exception {
        // An empty remote list, so nothing is fetched and only the bundled res/ is copied.
        host.put("/slg_auto/develop/s3ver.dat", "<s3ver><programe></programe></s3ver>");
        File config = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "res/config.ini");
        // A folder where the file goes: its copy fails.
        config.mkdirs();
        COSActivity first = GameStart.launch().get();
        assertTrue(GameStart.until(() -> GameStart.gameShown(first)));
        // Nothing removes the folder between the starts, so the second start itself must put the
        // file in its place.
        COSActivity second = GameStart.launch().get();
        assertTrue(GameStart.until(() -> GameStart.gameShown(second)));
        assertTrue(config.isFile());
    }

    @Test
    public void apkListPickFetchesThatBuildsFiles() throws Exception {
        // Mode 1 first shows the builds in apk.dat as a list; each build's files live under its
        // dir on the host.
        Constant.ASYNC_DOWNLOAD = 1;
        host.put("/slg_auto/develop/apk.dat", "<apks><apk name=\"Test build\" dir=\"test\"/></apks>");
        host.put("/slg_auto/develop/test/s3ver.dat", "<s3ver><programe><file path=\"res/\" ver=\"1\" name=\"a\" file=\"a.txt\"/></programe></s3ver>");
        host.put("/slg_auto/develop/test/a.txt", sevenZip("test build a"));

        COSActivity activity = GameStart.launch().get();
        // The build list becomes the content view's first child, so a ListView there means the
        // list is up.
        assertTrue(GameStart.until(() -> ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof ListView));
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Test build", list.getItemAtPosition(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(GameStart.until(() -> GameStart.gameShown(activity)));
        assertEquals("test build a", new String(Files.readAllBytes(new File(ConstUtil.mStrWorkDir, "res/a.txt").toPath()), StandardCharsets.UTF_8));
        // Picking the build fetches from test/ and moves the work dir into a test subfolder.
        assertTrue(ConstUtil.mStrWorkDir.endsWith(File.separator + "test"));
    }

    @Test
    public void s3UpdaterModeRunsTheEnginesUpdaterThenLoadsTheGame() throws Exception {
        // Mode 3 hands the update to the engine's updater; its uninit call shows that the updater
        // ran to its end before the game loaded.
        Constant.ASYNC_DOWNLOAD = 3;
        COSActivity activity = GameStart.launch().get();
        assertTrue(GameStart.until(() -> GameStart.gameShown(activity)));
        assertTrue(ShadowGL2JNILib.getCalls().contains("s3updaterInterfaceUninit"));
    }

    @Test
    public void itemThatIsNoArchiveStillEndsTheDownloadAndTheGameLoads() throws Exception {
        host.put("/slg_auto/develop/s3ver.dat", "<s3ver><programe><file path=\"res/\" ver=\"1\" name=\"a\" file=\"a.txt\"/></programe></s3ver>");
        // Served as plain text, so unpacking fails; the download must still end so that the game
        // is shown.
        host.put("/slg_auto/develop/a.txt", "plain text, no 7z");
        COSActivity activity = GameStart.launch().get();
        assertTrue(GameStart.until(() -> GameStart.gameShown(activity)));
    }
}
