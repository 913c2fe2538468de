/*
 * Starts COSActivity through GameStart.launch, waits with GameStart.until for gameShown, then
 * checks what the start left behind: resources in the work dir, the version fields, the engine
 * calls ShadowGL2JNILib recorded, and dialogs. Two tests start twice in a row, one to show that a
 * failed resource copy is redone at the next start, the other that the packagever marker decides
 * whether config.ini is replaced. setUp frees 2 GiB so no low-memory warning interferes, and
 * tearDown stops update work before the next test.
 */
package com.nd.heslg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mirorex.sdk.S6SDK;
import com.mirorex.sdk.utils.ConstUtil;
import com.mirorex.sdk.utils.VersionConst;
import com.nd.heslg.render.GL2JNIView;
import com.nd.heslg.widget.UpdateDialogActivity;
import com.u8.sdk.IActivityCallback;
import com.u8.sdk.U8SDK;

import engine.ShadowGL2JNILib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The game's start through COSActivity: loading screen, update check, game view, keys, lifecycle. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class COSActivityTest {

    @Before
    public void setUp() {
        GameStart.freeMemory(2L << 30);
    }

    @After
    public void tearDown() {
        GameStart.stopUpdate();
    }

    @Test
    public void startExtractsResourcesLoadsTheGameAndRemovesTheLoadingView() throws Exception {
        COSActivity activity = GameStart.launch().get();
        assertTrue(GameStart.until(() -> GameStart.gameShown(activity)));
        // The last recorded engine call starts with "init ", so init follows everything else the
        // start sends; more than two frames shows the render loop is running.
        assertTrue(ShadowGL2JNILib.getCalls().get(ShadowGL2JNILib.getCalls().size() - 1).startsWith("init "));
        assertTrue(GameStart.until(() -> ShadowGL2JNILib.getFrames() > 2));
        // First start: the bundled res/ went to the work dir, with the versions of its config.ini.
        assertTrue(new File(ConstUtil.mStrWorkDir, "res/config.ini").exists());
        assertEquals("1.0.0", VersionConst.version_name);
        assertEquals("1.0.0", VersionConst.resource_name);
        // The loading text ends at full, and GL2JNIView.mGLSurfaceView must point at this
        // activity's view.
        assertEquals("100%", activity.percentText.getText().toString());
        assertSame(activity.glView, GL2JNIView.mGLSurfaceView);
    }

    @Test
    public void aResourceThatFailedToCopyIsCopiedAtTheNextStart() throws Exception {
        File config = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "res/config.ini");
        // A folder where the file goes: its copy fails.
        new File(config, "x").mkdirs();
        COSActivity first = GameStart.launch().get();
        GameStart.until(() -> GameStart.gameShown(first));
        // packagever is absent after the failed copy, so the first start did not mark the
        // resources as extracted.
        assertFalse(new File(ConstUtil.mStrWorkDir, "packagever").exists());
        // Removes the blocking folder so the second start can copy the file.
        new File(config, "x").delete();
        config.delete();
        COSActivity second = GameStart.launch().get();
        assertTrue(GameStart.until(() -> GameStart.gameShown(second)));
        assertTrue(config.isFile());
    }

    @Test
    public void configOfAnOlderPackageIsReplacedOnStart() throws Exception {
        COSActivity first = GameStart.launch().get();
        assertTrue(GameStart.until(() -> GameStart.gameShown(first)));
        // Writes a config claiming older versions (0.9.0 and 0.9.5) over the extracted one.
        try (FileWriter old = new FileWriter(new File(ConstUtil.mStrWorkDir, "res/config.ini"))) {
            old.write("[ResCode]\napkver=0.9.0\nresver=0.9.5\n");
        }
        COSActivity second = GameStart.launch().get();
        assertTrue(GameStart.until(() -> GameStart.gameShown(second)));
        // Already extracted (packagever): the stale config is dropped, the versions are the APK's.
        assertFalse(new File(ConstUtil.mStrWorkDir, "res/config.ini").exists());
        assertEquals("1.0.0_1.0.0", VersionConst.version_name + "_" + VersionConst.resource_name);
    }

    @Test
    public void backKeyGoesToTheGame() throws Exception {
        COSActivity activity = GameStart.launch().get();
        assertTrue(GameStart.until(() -> GameStart.gameShown(activity)));
        // onKeyDown consumes back and passes it to the engine as onAddbackAndHomeKeyListener with
        // 0.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowGL2JNILib.getCalls().contains("onAddbackAndHomeKeyListener 0"));
    }

    @Test
    public void lifecycleReachesThePluginsAndTheEngine() throws Exception {
        List<String> seen = new ArrayList<>();
        ActivityController<COSActivity> controller = GameStart.launch();
        assertTrue(GameStart.until(() -> GameStart.gameShown(controller.get())));
        // The proxy answers equals, hashCode and toString itself so the SDK can store and compare
        // it; every other call is recorded by name.
        U8SDK.getInstance().setActivityCallback((IActivityCallback) Proxy.newProxyInstance(
                IActivityCallback.class.getClassLoader(), new Class<?>[]{IActivityCallback.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "equals": return proxy == args[0];
                        case "hashCode": return System.identityHashCode(proxy);
                        case "toString": return "recorder";
                        default: seen.add(method.getName()); return null;
                    }
                }));
        controller.pause().resume();
        // Waits until the engine has handled the resume before the second pause.
        GameStart.until(() -> ShadowGL2JNILib.getCalls().contains("handleOnResume"));
        controller.pause().stop().destroy();
        // The plugin sees each lifecycle step once, in order, starting with the pause after it was
        // registered.
        assertEquals(List.of("onPause", "onResume", "onPause", "onStop", "onDestroy"), seen);
        assertTrue(ShadowGL2JNILib.getCalls().contains("handleOnPause"));
    }

    @Test
    public void lowMemoryShowsAWarningThatOnlyClosesItself() throws Exception {
        // 100 MiB (100L << 20) of free memory is low enough to raise the warning dialog.
        GameStart.freeMemory(100L << 20);
        COSActivity activity = GameStart.launch().get();
        assertTrue(GameStart.until(() -> GameStart.gameShown(activity)));
        UpdateDialogActivity dialog = GameStart.nextDialog();
        assertEquals(activity.getString(R.string.on_memery_small_tip),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The dialog's OK closes only the dialog; the game activity stays open.
        dialog.findViewById(R.id.tv_ok2).performClick();
        GameStart.until(dialog::isFinishing);
        assertTrue(dialog.isFinishing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void s6HandlerCodesReachTheUpdateUi() throws Exception {
        COSActivity activity = GameStart.launch().get();
        assertTrue(GameStart.until(() -> GameStart.gameShown(activity)));
        // Each pair is a handler code and the string the dialog must show for it.
        int[][] codes = {{90003, R.string.no_network_hint}, {30005, R.string.on_file_need_check}, {90012, R.string.on_sure_to_leave}};
        for (int[] code : codes) {
            // Sent straight to S6SDK's handler; nextDialog returns the dialog that the message
            // opens.
            Message.obtain(S6SDK.getHandler(), code[0], 0, 0).sendToTarget();
            UpdateDialogActivity dialog = GameStart.nextDialog();
            assertNotNull("dialog for " + code[0], dialog);
            assertEquals(activity.getString(code[1]), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        }
    }
}
