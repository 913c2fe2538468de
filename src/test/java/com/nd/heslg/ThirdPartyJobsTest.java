/*
 * Plays whole third-party flows against the running game: login through each platform, binding
 * platforms in the user center, returning users, cancelled or missing apps, and shares. One local
 * account server serves the whole class; before each test the SDK singletons and the recorded
 * native calls are cleared, the game is launched and shown, and any platform session is logged
 * out. A test calls LoginFunc, S6DeviceLib or S6ShareSDKLib, clicks grid entries with choose,
 * answers the platform's screen with atPlatform, and sends the game through pause, stop, restart
 * and resume with backToGame. Results are read from ShadowS6JNILib's recorded calls, from toasts
 * and from the accounts held by the server.
 */
package com.nd.heslg;

import static com.nd.heslg.GameStart.toast;
import static com.nd.heslg.GameStart.top;
import static com.nd.heslg.GameStart.waitFor;
import static com.nd.heslg.GameStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.overseas.core.SdkCore;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.config.UrlConfig;
import com.nd.overseas.standin.AccountServer;
import com.nd.overseas.third.login.entity.LoginParams;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdManager;
import com.nd.overseas.util.SharedPrefsUtil;
import com.mirorex.sdk.jni.S6DeviceLib;
import com.mirorex.sdk.jni.S6ShareSDKLib;
import com.mirorex.sdk.u8.LoginFunc;

import engine.ShadowS6JNILib;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;


/**
 * The third-party jobs from the program's start: the launcher COSActivity starts the SDKs (S6SDK,
 * U8SDK, NDHWUser -> NDHWSDK -> NdOverseasSdk and its platforms) and forwards its lifecycle and
 * results; the game then calls LoginFunc, S6DeviceLib.openUserCenter and S6ShareSDKLib.share as
 * the native game does. The account server and the platform apps are the stand-ins; the user at a
 * platform screen is played here, and the game Activity is covered by it and comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ThirdPartyJobsTest {

    /**
     * Installing these packages makes the platforms count as present; before install() runs, LINE
     * and WeChat answer "not installed".
     */
    private static final String[] APPS = {"com.google.android.gms", "com.facebook.katana",
            "jp.naver.line.android", "com.tencent.mm", "com.instagram.android", "com.whatsapp"};

    static AccountServer server;
    /**
     * Kept so backToGame can drive the game's lifecycle.
     */
    ActivityController<COSActivity> game;
    /**
     * The game activity whose shadow records the activities the SDK starts from it.
     */
    Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AccountServer.start(0);
        // Points the account SDK at the local server before any test launches the game.
        UrlConfig.baseUrl = server.getUrl();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The SDK's singletons outlive a test in the same sandbox.
        SdkCore.getInstance().setUserInfo(null);
        SdkCore.getInstance().setSessionId(null);
        // Recorded native calls restart from zero, so gameCalls counts only this test's calls; the
        // cancel test expects exactly 0 logins.
        ShadowS6JNILib.reset();
        // 2L << 30 is 2 GiB of free memory.
        GameStart.freeMemory(2L << 30);
        game = GameStart.launch();
        activity = game.get();
        // Fails if the game view has not replaced the loading view within 400 looper steps.
        assertTrue(GameStart.until(() -> GameStart.gameShown(game.get())));
        // No platform session left from earlier tests (a live Facebook token skips its screen).
        ThirdManager.logout();
    }

    @After
    public void settle() throws Exception {
        // Lets the SDK's delayed session init answer, then closes its dialogs so none is on top
        // when the next test begins.
        GameStart.settleSdk();
    }

    static int gameCalls(String method) {
        // The number of times the game's native method of this name was called since setUp's
        // reset.
        return ShadowS6JNILib.getCalls(method).size();
    }

    /** The platform apps, and a Google account on the device. */
    void install(String googleAccount) {
        for (String name : APPS) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            // Registers each package with the package manager, so the SDK's checks for an
            // installed app succeed.
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        // A "com.google" account gives the Google sign-in an account to pick.
        shadowOf(AccountManager.get(activity)).addAccount(new Account(googleAccount, "com.google"));
        // Installed while the game was in the background.
        backToGame(null, 0, null);
    }

    /** Clicks the grid entry of a platform in the login screen or the user center. */
    static void choose(int gridId, Platform platform) throws Exception {
        // Waits for both the dialog and its grid's adapter, since the grid is filled after the
        // dialog shows.
        waitUntil(() -> top() != null && ((GridView) top().findViewById(gridId)).getAdapter() != null);
        GridView grid = (GridView) top().findViewById(gridId);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid item is a LoginParams; the entry is matched by platform, not by position.
            if (((LoginParams) grid.getAdapter().getItem(i)).getPlatform() == platform) {
                // Clicks without a view at position i with id i, then idles so the click handler
                // runs before returning.
                grid.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails the test when the screen offers no entry for the platform.
        throw new AssertionError("no entry for " + platform);
    }

    /** Another app's screen covers the game, answers, and the game comes back with the answer. */
    void backToGame(Intent request, int resultCode, Intent data) {
        // Pause, stop, restart, then the result and resume, in the order Android uses when a
        // covering activity finishes.
        game.pause().stop();
        game.restart();
        if (request != null) {
            // Delivered before resume, as Android delivers onActivityResult before onResume.
            shadowOf(activity).receiveResult(request, resultCode, data);
        }
        game.resume();
        // Runs whatever the game posted on its return before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** The user at the platform's sign-in or share: confirms (true) or backs out. */
    void atPlatform(Platform platform, boolean confirm) throws Exception {
        // Lets the SDK finish opening the platform's screen or dialog first.
        ShadowLooper.idleMainLooper();
        if (platform == Platform.INSTAGRAM) {
            // Instagram signs in through a dialog inside the app, so its button is clicked by text
            // rather than an activity launched.
            clickIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), confirm ? "Authorize" : "Cancel");
            ShadowLooper.idleMainLooper();
            return;
        }
        ShadowActivity shadow = shadowOf(activity);
        // Activity.startActivity goes through startActivityForResult with -1, so a requestCode of
        // 0 or more below marks a screen that answers with a result.
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        Intent started = shadow.getNextStartedActivity();
        assertNotNull(platform + ": no platform screen opened", started);
        // Creates the platform's activity and either resumes it (confirm) or presses back; it must
        // end up finishing.
        Activity screen = GameStart.screen(started, confirm);
        if (forResult.requestCode >= 0) {
            // The code and data the platform screen set are handed to the game as its activity
            // result.
            backToGame(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            return;
        }
        // WeChat answers through the app's <package>.wxapi.WXEntryActivity (the manifest's alias).
        Intent reply = shadowOf(screen).getNextStartedActivity();
        // The reply names an alias; its targetActivity is the class that actually runs.
        String target = activity.getPackageManager().resolveActivity(reply, 0).activityInfo.targetActivity;
        // The reply activity is launched and resumed, then the game comes back with no result of
        // its own.
        GameStart.screen(new Intent(reply).setClassName(activity, target), true);
        backToGame(null, 0, null);
    }

    static void clickIn(View view, String text) {
        // Depth-first; every Button whose text matches is clicked, not only the first.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickIn(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * The platforms looped over by the login, bind and cancel tests; WhatsApp is reached only
     * through share.
     */
    private static final Platform[] PLATFORMS = {Platform.GOOGLE, Platform.FACEBOOK, Platform.LINE,
            Platform.WE_CHAT, Platform.INSTAGRAM};

    @Test
    public void loginThroughEachPlatformInTheLoginScreenReachesTheGame() throws Exception {
        install("player@gmail.com");
        // Counts the logins so far; the i-th platform must raise the game's login calls to i. For
        // example, LINE, the third, waits for 3 and reads call index 2.
        int logins = 0;
        for (Platform platform : PLATFORMS) {
            LoginFunc.login(LoginFunc.LOGIN_ND);
            choose(Res.id.nd_gv_third_login_list, platform);
            atPlatform(platform, true);
            logins++;
            // Copied into a final local so the lambda can use it.
            final int expected = logins;
            waitUntil(() -> gameCalls("login") == expected);
            // The server account of the user the SDK now holds must have this platform bound.
            AccountServer.Account account = server.getAccount(SdkCore.getInstance().getUserInfo().getUserName());
            assertTrue(platform.toString(), account.platforms.containsKey(platform.getCode()));
            // The game receives the login as a JSON string in the call's first argument; its uin
            // must be the server account's.
            JSONObject login = new JSONObject((String) ShadowS6JNILib.getCalls("login").get(logins - 1).args.get(0));
            assertEquals(account.uin, login.getString("uin"));
            if (platform == Platform.FACEBOOK) {
                // Graph "me" names the user the Facebook app signed in.
                assertEquals(activity.getSharedPreferences("facebook_standin", 0).getString("user_name", ""), login.getString("nickName"));
                assertTrue(login.getString("nickName").length() > 0);
            }
            // Logs out so the next iteration opens the login screen again.
            LoginFunc.logout(0);
            ShadowLooper.idleMainLooper();
        }
    }

    /** In the user center: the platform's entry, then "bind now". */
    static void bindConfirmed(Platform platform) throws Exception {
        // Waits for the user center, clicks the platform's entry, waits for the confirm dialog and
        // accepts it.
        waitFor(UserCenterDialog.class);
        choose(Res.id.nd_uc_gv_third_platform, platform);
        waitFor(ConfirmDialog.class);
        top().findViewById(Res.id.nd_tv_confirm_btn_confirm).performClick();
    }

    @Test
    public void bindEachPlatformInTheUserCenter() throws Exception {
        AccountServer.Account account = server.addAccount("binder", "secret");
        // With the saved user name and auto token, LOGIN_ND signs in as this account without a
        // platform.
        account.autoToken = "token-binder";
        SharedPrefsUtil.saveUserName(activity, account.userName);
        SharedPrefsUtil.saveAutoToken(activity, account.autoToken);
        LoginFunc.login(LoginFunc.LOGIN_ND);
        // Exactly one login call means the automatic login reached the game.
        waitUntil(() -> gameCalls("login") == 1);

        S6DeviceLib.openUserCenter();
        // Without LINE, then backing out of LINE's screen: nothing is bound.
        bindConfirmed(Platform.LINE);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("LINE is not installed.", toast());
        install("binder@gmail.com");
        // Clears the earlier toast so the wait below sees only the new one.
        ShadowToast.reset();
        bindConfirmed(Platform.LINE);
        // Backs out of LINE's screen; the SDK answers with "Cancelled." and the server binds
        // nothing.
        atPlatform(Platform.LINE, false);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Cancelled.", toast());
        assertTrue(account.platforms.isEmpty());

        for (Platform platform : PLATFORMS) {
            bindConfirmed(platform);
            atPlatform(platform, true);
            // Waits until both the server and the SDK's user info hold the new binding.
            waitUntil(() -> account.platforms.containsKey(platform.getCode())
                    && SdkCore.getInstance().getUserInfo().getThirdAccountList().containsKey(platform));
            // The open user center's grid shows the bound nick at once.
            waitUntil(() -> account.platforms.get(platform.getCode()).equals(shownNick(platform)));
        }
        waitFor(UserCenterDialog.class);
        // Closes the user center with its confirm button.
        top().findViewById(Res.id.nd_uc_btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // Binding kept the same account, so the game was never told of an account switch.
        assertEquals(0, gameCalls("onSwitchAccount"));
    }

    /** The nick a platform's row in the open user center shows, or null while it offers "bind". */
    static String shownNick(Platform platform) {
        // The grid's children are only the rows on screen, so child i is at adapter position
        // getFirstVisiblePosition() + i.
        GridView grid = (GridView) top().findViewById(Res.id.nd_uc_gv_third_platform);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((LoginParams) grid.getItemAtPosition(grid.getFirstVisiblePosition() + i)).getPlatform() == platform) {
                TextView nick = (TextView) grid.getChildAt(i).findViewById(Res.id.nd_tv_third_platform_nick);
                // A visible nick means the platform is bound; hidden, the row offers binding and
                // null is returned.
                return nick.getVisibility() == View.VISIBLE ? nick.getText().toString() : null;
            }
        }
        // Fails the test when the platform's row is not among the rows on screen.
        throw new AssertionError(platform + " not shown");
    }

    @Test
    public void returningWeChatOrInstagramUserComesBackToTheSameAccount() throws Exception {
        install("returner@gmail.com");
        // A second account, used at the end to bind a WeChat user already held by the first.
        AccountServer.Account other = server.addAccount("other", "secret");
        for (Platform platform : new Platform[]{Platform.WE_CHAT, Platform.INSTAGRAM}) {
            String[] uins = new String[2];
            for (int i = 0; i < 2; i++) {
                // Computed before the login so the wait below looks for exactly one more call.
                final int expected = gameCalls("login") + 1;
                LoginFunc.login(LoginFunc.LOGIN_ND);
                choose(Res.id.nd_gv_third_login_list, platform);
                atPlatform(platform, true);
                waitUntil(() -> gameCalls("login") == expected);
                uins[i] = SdkCore.getInstance().getUserInfo().getUin();
                LoginFunc.logout(0);
                ShadowLooper.idleMainLooper();
            }
            // The second sign-in with the same platform user must find the account the first one
            // made, so both uins match.
            assertEquals(platform.toString(), uins[0], uins[1]);
        }
        // The same WeChat user bound to another account is refused.
        other.autoToken = "token-other";
        SharedPrefsUtil.saveUserName(activity, other.userName);
        SharedPrefsUtil.saveAutoToken(activity, other.autoToken);
        final int expected = gameCalls("login") + 1;
        LoginFunc.login(LoginFunc.LOGIN_ND);
        waitUntil(() -> gameCalls("login") == expected);
        S6DeviceLib.openUserCenter();
        ShadowToast.reset();
        bindConfirmed(Platform.WE_CHAT);
        atPlatform(Platform.WE_CHAT, true);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The bind is answered with a toast, and "other" gains no platform.
        assertTrue(other.platforms.isEmpty());
    }

    @Test
    public void cancelledOrMissingPlatformsAreAnsweredInTheScreens() throws Exception {
        LoginFunc.login(LoginFunc.LOGIN_ND);
        choose(Res.id.nd_gv_third_login_list, Platform.LINE);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // LINE's message is fixed text; WeChat's comes from a string resource.
        assertEquals("LINE is not installed.", toast());
        choose(Res.id.nd_gv_third_login_list, Platform.WE_CHAT);
        // choose idles the looper, so WeChat's toast is already the latest without waiting.
        assertEquals(activity.getString(Res.string.nd_error_not_installed_wx), toast());

        install("canceller@gmail.com");
        for (Platform platform : PLATFORMS) {
            ShadowToast.reset();
            choose(Res.id.nd_gv_third_login_list, platform);
            atPlatform(platform, false);
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            // Google has no cancel of its own: its sign-in reports a failure.
            assertEquals(platform.toString(), platform == Platform.GOOGLE
                    ? activity.getString(Res.string.nd_error_author_failed) : "Cancelled.", toast());
            // After each cancel or failure the login screen stays on top.
            assertTrue(top() instanceof ThirdLoginDialog);
        }
        // No cancelled or failed sign-in reached the game as a login.
        assertEquals(0, gameCalls("login"));
    }

    @Test
    public void sharesFromTheGameReachItAsSuccessOrFailure() throws Exception {
        install("sharer@gmail.com");
        File image = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 64×48 PNG in the cache directory serves as the shared image.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String link = "https://game.example/event";
        // S6ShareSDKLib.share as the native game calls it; platType: 1 WeChat session, 2 timeline, 5 Facebook, 8 Instagram,
        // 9 WhatsApp, 10 LINE.
        S6ShareSDKLib.share(1, 0, "Title", "", "Text", link, image.getPath());
        atPlatform(Platform.WE_CHAT, true);
        // Text alone: the bundled icon goes as the image.
        S6ShareSDKLib.share(1, 0, "Title", "", "Text", "", "");
        atPlatform(Platform.WE_CHAT, true);
        S6ShareSDKLib.share(5, 0, "Title", "", "Text", link, image.getPath());
        atPlatform(Platform.FACEBOOK, true);
        S6ShareSDKLib.share(5, 0, "Title", "", "Text", "", image.getPath());
        atPlatform(Platform.FACEBOOK, true);
        // Four successful shares, each reported to the game as 0.
        assertEquals("[0, 0, 0, 0]", returns());

        // The link goes with its title and text, in that order.
        S6ShareSDKLib.share(9, 0, "Title", "", "Text", link, image.getPath());
        ShadowLooper.idleMainLooper();
        // Peeks rather than takes the share intent and answers it below as RESULT_CANCELED.
        Intent send = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("Title\nText\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));
        backToGame(send, Activity.RESULT_CANCELED, null);
        S6ShareSDKLib.share(2, 0, "Title", "", "Text", link, image.getPath());
        atPlatform(Platform.WE_CHAT, false);
        // Instagram takes no link; a failure is toasted and reaches the game as one.
        S6ShareSDKLib.share(8, 0, "Title", "", "Text", link, image.getPath());
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(Res.string.nd_error_no_share_link), toast());
        // After the four zeros: WhatsApp cancelled, the timeline share backed out and Instagram
        // refused, each reported as 1.
        assertEquals("[0, 0, 0, 0, 1, 1, 1]", returns());
    }

    static String returns() {
        // Joins the first argument of each onShareReturn call into "[a, b, …]"; a length above 1
        // means an item already follows the bracket, so a separator is needed.
        StringBuilder builder = new StringBuilder("[");
        for (ShadowS6JNILib.Call call : ShadowS6JNILib.getCalls("onShareReturn")) {
            builder.append(builder.length() > 1 ? ", " : "").append(call.args.get(0));
        }
        return builder.append(']').toString();
    }
}
