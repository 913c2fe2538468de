/*
 * Drives logins and shares through ThirdManager under Robolectric, the way the game would call
 * them. setUp initialises NdOverseasSdk and logs out of any platform session. Each test installs
 * bare packages if it needs them, then starts HostActivity, which forwards its lifecycle and
 * results to the SDK. After calling ThirdManager, a test plays the platform screen through
 * GameStart.screen and hands its answer back with backToHost, which replays the pause, stop,
 * restart, result and resume order. Outcome records every callback, and only() requires exactly
 * one. Tests that install packages start a new host afterwards, so the new host is the one that
 * sees them.
 */
package com.nd.overseas.third.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.nd.heslg.GameStart;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.third.login.entity.LoginParams;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.entity.Share;
import com.nd.third.wechat.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Logins and shares through every platform of raw/third_platform_info, as the account SDK joins
 * them: Res and ThirdManager initialised with the app (SdkCore.initSdk), the game Activity's
 * lifecycle and results forwarded through NdOverseasSdk. The platform apps are the stand-ins; the
 * user at a platform screen is played here (confirm, or back out), and the game Activity is
 * covered by it and comes back as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPlatformsTest {

    /** The game's Activity: its lifecycle and results go to the account SDK, as NDHWSDK forwards them. */
    public static class HostActivity extends Activity {
        /**
         * The SDK is told only after the framework's onStart has run.
         */
        @Override
        protected void onStart() {
            super.onStart();
            NdOverseasSdk.onStart(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            NdOverseasSdk.onResume(this);
        }

        /**
         * Pause and stop notify the SDK before calling super, the reverse of start and resume.
         */
        @Override
        protected void onPause() {
            NdOverseasSdk.onPause(this);
            super.onPause();
        }

        @Override
        protected void onStop() {
            NdOverseasSdk.onStop(this);
            super.onStop();
        }

        /**
         * This forwarding is how platform screens opened for a result reach the login or share
         * callback.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            NdOverseasSdk.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /** Records what a login or share reports. */
    static class Outcome implements ThirdLoginCallback, ThirdShareCallback {
        /**
         * Each callback adds one string, in the order the callbacks arrive.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onSuccess(String oauthJson) {
            // A login success includes its OAuth JSON, which sets it apart from a share's bare
            // "success".
            events.add("success " + oauthJson);
        }

        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }

        @Override
        public void onError(int error, String msg) {
            // Only the code is kept, so assertions compare codes and not message wording.
            events.add("error " + error);
        }

        @Override
        public void onTerminate() {
            events.add("terminate");
        }

        /**
         * Fails, printing the list, on zero events or on more than one. This catches both a
         * missing callback and a doubled one.
         */
        String only() {
            assertEquals(events.toString(), 1, events.size());
            return events.get(0);
        }
    }

    /**
     * Six platform packages are registered as bare PackageInfo entries, so the SDK sees every app
     * as present.
     */
    private static final String[] APPS = {"com.google.android.gms", "com.facebook.katana",
            "jp.naver.line.android", "com.tencent.mm", "com.instagram.android", "com.whatsapp"};

    /**
     * Kept so backToHost can drive the host through pause, stop, restart and resume.
     */
    private ActivityController<HostActivity> hostController;
    private Activity host;

    @Before
    public void setUp() {
        // The SDK's init: the app info, the resource ids, then the platforms from raw/third_platform_info.
        NdAppInfo appInfo = new NdAppInfo();
        appInfo.setAppId(1);
        appInfo.setAppKey("key");
        // The app info has to be set before ThirdManager is used, because init also loads the
        // platforms that platform() searches.
        NdOverseasSdk.init(RuntimeEnvironment.getApplication(), appInfo);
        // No platform session left from earlier tests (a live Facebook token skips its screen).
        ThirdManager.logout();
    }

    private void install(String... packages) {
        for (String name : packages) {
            // Only the package name is set on both objects; no activities are declared.
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    private void startHost() {
        // setup() runs create, start and resume, so onStart and onResume have already reached the
        // SDK.
        hostController = Robolectric.buildActivity(HostActivity.class).setup();
        host = hostController.get();
    }

    private static void idle() {
        // Runs the main-looper tasks still queued, so posted callbacks fire before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LoginParams platform(Platform platform) {
        // A linear scan of the loaded login platforms. A platform missing from
        // raw/third_platform_info fails the test with AssertionError.
        for (LoginParams params : ThirdManager.getLoginPlatforms()) {
            if (params.getPlatform() == platform) {
                return params;
            }
        }
        throw new AssertionError("not loaded: " + platform);
    }

    private Outcome login(Platform platform) {
        Outcome outcome = new Outcome();
        ThirdManager.login(host, platform(platform), outcome);
        idle();
        return outcome;
    }

    /** Another app's screen covers the game, answers, and the game comes back with the answer. */
    private void backToHost(Intent request, int resultCode, Intent data) {
        // restart comes before receiveResult and resume after it, matching the device order in
        // which onActivityResult lands before onResume.
        hostController.pause().stop();
        hostController.restart();
        // A null request delivers no result. The WeChat path uses this, because its answer arrives
        // through WXEntryActivity instead.
        if (request != null) {
            shadowOf(host).receiveResult(request, resultCode, data);
        }
        hostController.resume();
        idle();
    }

    /** A platform screen the host opened for a result answers, and the host gets the answer. */
    private void answerForResult(boolean confirm) throws Exception {
        // Takes the next queued for-result start off the list, so each call answers exactly one
        // screen.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("no platform screen opened", started);
        Activity screen = GameStart.screen(started.intent, confirm);
        // The screen's result code and intent are passed back to the host unchanged.
        backToHost(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** An app opened with ACTION_SEND answers the host with this result code. */
    private void appAnswers(String appPackage, int resultCode) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("no app opened", started);
        // The share intent has to target that app's package explicitly.
        assertEquals(appPackage, started.intent.getPackage());
        backToHost(started.intent, resultCode, null);
    }

    /** WeChat answers by starting <package>.wxapi.WXEntryActivity, the manifest's alias. */
    private void answerInWeChat(boolean confirm) throws Exception {
        // WeChat is opened with a plain startActivity, not for a result.
        Intent toWeChat = shadowOf(host).getNextStartedActivity();
        assertNotNull("WeChat not opened", toWeChat);
        Activity weChat = GameStart.screen(toWeChat, confirm);
        Intent reply = shadowOf(weChat).getNextStartedActivity();
        assertEquals("com.nd.heslg.wxapi.WXEntryActivity", reply.getComponent().getClassName());
        // Resolving the reply through the PackageManager shows that the manifest alias points at
        // the SDK's WXEntryActivity.
        ResolveInfo target = host.getPackageManager().resolveActivity(reply, 0);
        assertEquals(WXEntryActivity.class.getName(), target.activityInfo.targetActivity);
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).create().get();
        // The entry activity handles the reply inside create and finishes at once.
        assertTrue(entry.isFinishing());
        backToHost(null, 0, null);
    }

    private Uri image() throws Exception {
        // A 64×48 ARGB PNG written into the cache directory and returned as a file Uri.
        File file = new File(host.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void loginWithoutTheAppOrAccount() throws Exception {
        // (Logins, binds and cancels through each platform: com.nd.heslg.ThirdPartyJobsTest.)
        startHost();
        // Nothing installed: Google says so; Facebook's web login has nobody signed in.
        assertEquals("error -10003", login(Platform.GOOGLE).only());
        // With no app installed, Facebook goes to its web login. Confirming there with nobody
        // signed in reports a cancel.
        Outcome facebook = login(Platform.FACEBOOK);
        answerForResult(true);
        assertEquals("cancel", facebook.only());

        // Play services without a Google account on the device.
        install(APPS);
        // A new host after installing, so Google now opens a screen; with no account on it, the
        // login reports -10005.
        startHost();
        Outcome google = login(Platform.GOOGLE);
        answerForResult(true);
        assertEquals("error -10005", google.only());
    }

    @Test
    public void shareTextLinkAndImageToEachPlatform() throws Exception {
        install(APPS);
        startHost();
        Uri image = image();
        // Each of the two WeChat targets gets a text, a link and an image share, and each is
        // answered through WXEntryActivity.
        for (Share share : new Share[]{Share.WX_SESSION, Share.WX_TIMELINE}) {
            Outcome text = new Outcome();
            ThirdManager.share(host, share, "text", text);
            answerInWeChat(true);
            assertEquals("success", text.only());
            Outcome link = new Outcome();
            ThirdManager.shareUrl(host, share, "title", "text", image, "https://game.example/page", link);
            answerInWeChat(true);
            assertEquals("success", link.only());
            Outcome picture = new Outcome();
            ThirdManager.shareImage(host, share, image, picture);
            answerInWeChat(true);
            assertEquals("success", picture.only());
        }

        Outcome text = new Outcome();
        // A Facebook text share reports -10005 at once, without opening a screen. Link and image
        // shares open a screen for a result.
        ThirdManager.share(host, Share.FACEBOOK, "text", text);
        assertEquals("error -10005", text.only());
        Outcome link = new Outcome();
        ThirdManager.shareUrl(host, Share.FACEBOOK, "title", "text", image, "https://game.example/page", link);
        answerForResult(true);
        assertEquals("success", link.only());
        Outcome picture = new Outcome();
        ThirdManager.shareImage(host, Share.FACEBOOK, image, picture);
        answerForResult(true);
        assertEquals("success", picture.only());

        // Share.valueOf maps each enum name to its package. Every share opens that package for a
        // result, and RESULT_OK becomes "success".
        String[][] apps = {{"WHATSAPP", "com.whatsapp"}, {"LINE", "jp.naver.line.android"}};
        for (String[] app : apps) {
            Share share = Share.valueOf(app[0]);
            text = new Outcome();
            ThirdManager.share(host, share, "text", text);
            appAnswers(app[1], Activity.RESULT_OK);
            assertEquals("success", text.only());
            link = new Outcome();
            ThirdManager.shareUrl(host, share, "title", "text", image, "https://game.example/page", link);
            appAnswers(app[1], Activity.RESULT_OK);
            assertEquals("success", link.only());
            picture = new Outcome();
            ThirdManager.shareImage(host, share, image, picture);
            appAnswers(app[1], Activity.RESULT_OK);
            assertEquals("success", picture.only());
        }

        // Instagram takes images only, and hands them to its app.
        text = new Outcome();
        ThirdManager.share(host, Share.INSTAGRAM, "text", text);
        assertEquals("error -10010", text.only());
        link = new Outcome();
        ThirdManager.shareUrl(host, Share.INSTAGRAM, "title", "text", image, "https://game.example/page", link);
        assertEquals("error -10011", link.only());
        // The image share starts a chooser. The ACTION_SEND intent inside it, under EXTRA_INTENT,
        // targets Instagram's package and carries the image Uri as EXTRA_STREAM.
        ThirdManager.shareImage(host, Share.INSTAGRAM, image, new Outcome());
        Intent chooser = shadowOf(host).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareCancelledWithoutTheAppOrWithoutALink() throws Exception {
        startHost();
        // With nothing installed, each share target reports its own code at once. WeChat's two
        // targets share -10001.
        Object[][] notInstalled = {{Share.WX_SESSION, -10001}, {Share.WX_TIMELINE, -10001},
                {Share.FACEBOOK, -10000}, {Share.WHATSAPP, -10008}, {Share.LINE, -10007}, {Share.INSTAGRAM, -10009}};
        for (Object[] entry : notInstalled) {
            Outcome outcome = new Outcome();
            ThirdManager.shareImage(host, (Share) entry[0], Uri.parse("file:///sdcard/none.png"), outcome);
            assertEquals(entry[0].toString(), "error " + entry[1], outcome.only());
        }

        install(APPS);
        startHost();
        for (Share share : new Share[]{Share.WX_SESSION, Share.WHATSAPP, Share.LINE}) {
            Outcome noLink = new Outcome();
            // An empty link with no image makes each of these three targets report -10002 before
            // any app opens.
            ThirdManager.shareUrl(host, share, "title", "text", null, "", noLink);
            assertEquals(share.toString(), "error -10002", noLink.only());
        }

        Outcome facebook = new Outcome();
        ThirdManager.shareUrl(host, Share.FACEBOOK, "title", "text", null, "https://game.example/page", facebook);
        // Backing out of the Facebook screen gives "cancel".
        answerForResult(false);
        assertEquals("cancel", facebook.only());
        Outcome line = new Outcome();
        ThirdManager.share(host, Share.LINE, "text", line);
        // RESULT_CANCELED from the app is reported as "cancel".
        appAnswers("jp.naver.line.android", Activity.RESULT_CANCELED);
        assertEquals("cancel", line.only());
    }

    @Test
    public void weChatEntryWithoutAPendingRequestFinishes() {
        // An explicit intent to the alias with no share or login pending. The entry still finishes
        // right after create.
        Intent stray = new Intent().setClassName("com.nd.heslg", "com.nd.heslg.wxapi.WXEntryActivity");
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, stray).create().get();
        assertTrue(entry.isFinishing());
    }
}
