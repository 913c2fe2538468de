/*
 * Launches the game through GameStart for each test, then calls the static entry points the native
 * game uses and checks what each leaves behind: shared preferences, log lines, the open SDK
 * dialog, calls recorded by ShadowS6JNILib, or files in the work directory. Every test starts with
 * start(), which gives the device 2 GiB of free memory, launches COSActivity and runs the looper
 * until the game view replaces the loading view. Static state such as the OBB flag, SDK dialogs
 * and the update library's poll timer outlives a test in the same sandbox, so tearDown resets it.
 */
package com.nd.heslg;

import static com.nd.heslg.GameStart.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;

import com.mirorex.sdk.S6SDK;
import com.mirorex.sdk.jni.S6GeTuiLib;
import com.mirorex.sdk.jni.S6MagicWindowLib;
import com.mirorex.sdk.jni.S6UmengLib;
import com.mirorex.sdk.jni.S6UnityLib;
import com.mirorex.sdk.u8.LoginFunc;
import com.mirorex.sdk.utils.ConstUtil;
import com.mirorex.sdk.utils.PreferenceUtil;
import com.nd.overseas.mvp.dialog.DialogManager;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.request.config.UrlConfig;
import com.nd.overseas.standin.AccountServer;
import com.u8.sdk.IActivityCallback;
import com.u8.sdk.U8SDK;

import engine.ShadowS6JNILib;
import filehost.FileHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The game's calls into the plug-in layers once it runs (push, analytics, magic window, Unity
 * callback, LoginFunc), the OBB check on the update path and the configuration change, each from
 * the program's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SdkCallsTest {

    /**
     * Set by start(); the configuration test drives configurationChange on this same controller.
     */
    private ActivityController<COSActivity> game;

    private COSActivity start() throws InterruptedException {
        // 2L << 30 is 2,147,483,648 bytes (2 GiB).
        GameStart.freeMemory(2L << 30);
        game = GameStart.launch();
        // until gives up after 400 steps of 50 ms of clock (20 s) and returns false, so a game
        // that never shows fails here instead of hanging.
        assertTrue(GameStart.until(() -> GameStart.gameShown(game.get())));
        return game.get();
    }

    @After
    public void tearDown() {
        // The update library is stopped first so its poll timer posts nothing into the next test's
        // looper.
        GameStart.stopUpdate();
        // The OBB test sets this static to true; left set, the next start() would take the OBB
        // path.
        ConstUtil.IS_OBB = false;
        // The visitor-login test leaves a login dialog open, and the R2 test expects no current
        // dialog.
        DialogManager.closeAll();
    }

    @Test
    public void pushClientIdAndPayloadComeFromThePushPlugin() throws Exception {
        COSActivity activity = start();
        // Getui and Getui R2 are not configured: quiet; JPush (plug-in 50) answers.
        S6GeTuiLib.bindAlias("player-1");
        S6GeTuiLib.unbindAlias("player-1");
        String id = S6GeTuiLib.getGeTuiClientId();
        // The id is read back from the "u8_jpush" preferences, so a non-empty id shows it came
        // from that plug-in's storage.
        assertFalse(id.isEmpty());
        assertEquals(activity.getSharedPreferences("u8_jpush", 0).getString("client_id", null), id);
        // No push message has arrived in this run, so the payload is the empty string.
        assertEquals("", S6GeTuiLib.getGeTuiMsg());
    }

    @Test
    public void roleDataAndTheFirstLoginReachTheAnalyticsPlugins() throws Exception {
        start();
        // Umeng (SimpleDefaultUmeng) takes every call quietly; Reyun is not configured.
        S6UmengLib.onEvent("battleWin");
        S6UmengLib.setPlayerLevel(3);
        S6UmengLib.pay(4.99, 100, "gems", "100 gems");
        assertEquals("heslg", S6UmengLib.getUmChannel());
        // A created role gives AppsFlyer its user; the first login of the run is tracked for it.
        LoginFunc.submitExtraData("{\"rolename\":\"Hero\",\"roleid\":\"r1\",\"rolelev\":\"3\",\"serverid\":2,"
                + "\"servername\":\"S2\",\"createtime\":1700000000,\"submittype\":2,\"accountid\":\"acc-7\"}");
        // Set to true just before login so the first-login branch runs; the assertion below checks
        // that login clears it.
        S6SDK.isFirstStart = true;
        LoginFunc.login(LoginFunc.LOGIN_R2);
        // Runs the work login posts to the main looper before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        // "acc-7" is the accountid from the submitExtraData JSON above, so the role data and the
        // login meet in one event.
        assertTrue(logged("AppsFlyer", "event accountAuthBegin {} user acc-7"));
        assertFalse(S6SDK.isFirstStart);
        // R2 starts no login.
        assertNull(DialogManager.getCurrentDialog());
    }

    @Test
    public void loginByTypeOpensTheLoginScreen() throws Exception {
        AccountServer server = AccountServer.start(0);
        // The login screen's requests go to this local server; the finally block stops it even
        // when the assertion fails.
        UrlConfig.baseUrl = server.getUrl();
        try {
            start();
            LoginFunc.login(LoginFunc.LOGIN_VISITOR);
            assertTrue(GameStart.until(() -> DialogManager.getCurrentDialog() instanceof ThirdLoginDialog));
        } finally {
            server.stop();
        }
    }

    @Test
    public void channelValuesAndTheAuthServerAnswerTheGame() throws Exception {
        start();
        // Set to -1 first, so reading 0 afterwards proves that getChannelType wrote the field.
        ConstUtil.CHANNEL_TYPE = -1;
        LoginFunc.getChannelType();
        assertEquals(0, ConstUtil.CHANNEL_TYPE);
        assertEquals(1, LoginFunc.getLogicChannel());
        assertEquals(1, LoginFunc.getU8RemoteChannel());
        assertEquals("", LoginFunc.getBindInfo());
        // No assertion: the call only has to return without throwing.
        LoginFunc.bindGuestAccount();

        FileHost host = new FileHost();
        try {
            // Any request for "/auth" gets this JSON body.
            host.put("/auth", "{\"token\":\"t-1\"}");
            LoginFunc.setAuthUrl(host.url() + "/auth", "login");
            LoginFunc.loginASByAuth("uin=42");
            // The answer arrives after the call returns, so the looper is run until onLoginAS has
            // been recorded.
            assertTrue(GameStart.until(() -> !ShadowS6JNILib.getCalls("onLoginAS").isEmpty()));
            // The server's body reaches the game unchanged as the single argument of onLoginAS.
            assertEquals("onLoginAS({\"token\":\"t-1\"})", ShadowS6JNILib.getCalls("onLoginAS").get(0).toString());
        } finally {
            host.stop();
        }
    }

    @Test
    public void magicWindowUidAndUserDataAreKeptUntilDeleted() throws Exception {
        COSActivity activity = start();
        // Values written under these preference keys are what S6MagicWindowLib reads back.
        PreferenceUtil.putString(activity, PreferenceUtil.KEY_MC_SHARE_UID, "mw-uid");
        PreferenceUtil.putString(activity, PreferenceUtil.KEY_MC_GETUSERDATA, "{\"room\":7}");
        assertEquals("mw-uid", S6MagicWindowLib.getUid());
        assertEquals("{\"room\":7}", S6MagicWindowLib.getUserData());
        S6MagicWindowLib.deleteUid();
        S6MagicWindowLib.deleteUserData();
        // After deletion the getters return the empty string rather than null.
        assertEquals("", S6MagicWindowLib.getUid());
        assertEquals("", S6MagicWindowLib.getUserData());
    }

    @Test
    public void unityCallbackIsLoggedByThisHost() throws Exception {
        start();
        S6UnityLib.sendCallback("Main", "onLogin", "{\"code\":0}");
        assertTrue(logged("S6", "sendCallback Main.onLogin {\"code\":0}"));
    }

    @Test
    public void configurationChangeReachesThePlugins() throws Exception {
        start();
        List<String> seen = new ArrayList<>();
        // Every callback method the SDK invokes is recorded by name; equals compares by identity
        // so the proxy can still be matched in the SDK's lists.
        U8SDK.getInstance().setActivityCallback((IActivityCallback) Proxy.newProxyInstance(
                IActivityCallback.class.getClassLoader(), new Class<?>[]{IActivityCallback.class},
                (proxy, method, args) -> {
                    seen.add(method.getName());
                    return method.getName().equals("equals") ? proxy == args[0] : null;
                }));
        // Copies the current landscape configuration (from @Config "land") and changes only the
        // orientation, so the change is a real one.
        Configuration portrait = new Configuration(game.get().getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        game.configurationChange(portrait);
        assertTrue(seen.contains("onConfigurationChanged"));
    }

    /**
     * Builds a one-entry zip in memory; the comment is written into the end-of-central-directory
     * record when the stream closes, so each comment character adds one byte at the end of the
     * archive.
     */
    private static byte[] zip(String name, byte[] content, String comment) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
            zip.closeEntry();
            zip.setComment(comment);
        }
        return bytes.toByteArray();
    }

    @Test
    public void obbBuildStartsTheGameFromTheExtractedObb() throws Exception {
        // The OBB path is under external storage, which must be mounted for the app to read it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String pkg = "com.nd.heslg";
        // Follows Android's expansion-file naming, main.<version>.<package>.obb, here with version
        // 1.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main.1." + pkg + ".obb");
        obb.getParentFile().mkdirs();
        // The expansion file: res.zip inside, padded to the configured OBB_SIZE (65536) with the zip comment.
        byte[] res = zip("res/obb.txt", "from obb".getBytes("UTF-8"), "");
        // The archive with an empty comment is measured first; a comment of pad spaces brings the
        // total to exactly 65536 bytes. For example, if the bare archive is 300 bytes, pad is
        // 65236.
        int pad = 65536 - zip("res.zip", res, "").length;
        Files.write(obb.toPath(), zip("res.zip", res, new String(new char[pad]).replace('\0', ' ')));
        // Set before start() so the update path checks the OBB; tearDown clears it.
        ConstUtil.IS_OBB = true;
        COSActivity activity = start();
        // The entry of the inner res.zip, extracted into the work directory, proves the game
        // started from the OBB's content.
        assertEquals("from obb", new String(Files.readAllBytes(new File(ConstUtil.mStrWorkDir, "res/obb.txt").toPath()), "UTF-8"));
        assertTrue(new File(ConstUtil.mStrWorkDir, "obbpackagever").exists());
    }
}
