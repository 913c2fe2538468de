/*
 * Checks the plug-in framework from outside: the Application class named in the manifest, the
 * facades after the launcher activity starts, how SDK results map onto the game's native calls,
 * how lifecycle events reach every registered callback, and the defaults for missing parameters.
 * setUp creates the launcher activity through a controller it keeps, so tests can drive further
 * lifecycle steps. It then clears the native-call log, so only calls made by each test are
 * compared.
 */
package com.u8.sdk;

import static com.nd.heslg.GameStart.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;

import com.mirorex.sdk.u8.LoginFunc;
import com.nd.heslg.COSActivity;
import com.u8.sdk.plugin.U8AppFlyer;
import com.u8.sdk.plugin.U8LeBian;
import com.u8.sdk.plugin.U8User;

import engine.ShadowS6JNILib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The plug-in framework's jobs, from the Application the manifest names and the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class U8SDKTest {

    private ActivityController<COSActivity> controller;
    private COSActivity activity;

    @Before
    public void setUp() {
        // The controller is kept so that lifecycleReachesEveryRegisteredCallback can pause,
        // restart and destroy this same activity.
        controller = Robolectric.buildActivity(COSActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowS6JNILib.reset();
    }

    @Test
    public void applicationHooksStartAppsFlyerWithTheConfiguredKey() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof U8Application);
        String key = U8SDK.getInstance().getSDKParams().getString("AF_KEY");
        assertFalse(key.isEmpty());
        // AppsFlyer starts while the application is created, before any test step, so only its log
        // line can be checked.
        assertTrue(logged("AppsFlyer", "started tracking with dev key " + key));
    }

    @Test
    public void gameStartGivesConfiguredFacadesTheirPluginsAndLeavesTheOthersQuiet() {
        assertSame(activity, U8SDK.getInstance().getContext());

        // AppsFlyer is configured, so its facade supports the call and passes it to the plug-in.
        assertTrue(U8AppFlyer.getInstance().isSupport("trackLoginEvent"));
        U8AppFlyer.getInstance().trackLoginEvent();
        assertTrue(logged("AppsFlyer", "event af_login"));

        // LeBian has no plug-in here: the facade reports no support, queryUpdate has to return
        // quietly, and the Reyun id reads as empty.
        assertFalse(U8LeBian.getInstance().isPluginSupport());
        U8LeBian.getInstance().queryUpdate();
        assertEquals("", U8Reyun.getInstance().getReyunId());
    }

    @Test
    public void resultsEndInTheGamesNatives() {
        U8SDK sdk = U8SDK.getInstance();
        sdk.setSDKNickName("Aster");
        LoginFunc.getUserProfile();
        // Codes 23 and 24 become onShareReturn(0) and onShareReturn(1), while other codes such as
        // 10007 go to onUniSDKBack with their message.
        sdk.onResult(23, "plugin share: share successfully.");
        sdk.onResult(24, "plugin share: share failed.");
        sdk.onResult(10007, "");
        // A switch of account gives two calls in order: onSwitchAccount(), then login with the
        // given result.
        sdk.onSwitchAccount("login-result");

        List<String> calls = new ArrayList<String>();
        for (ShadowS6JNILib.Call call : ShadowS6JNILib.getCalls()) {
            // updatePlugin calls are left out, so the list covers only the calls this test causes,
            // in order.
            if (!call.method.equals("updatePlugin")) {
                calls.add(call.toString());
            }
        }
        assertEquals(java.util.Arrays.asList(
                "doMsgUserProfile({\"code\":0,\"data\":{\"nickName\":\"Aster\",\"sex\":1,\"picture\":\"\"}})",
                "onShareReturn(0)",
                "onShareReturn(1)",
                "onUniSDKBack({\"code\":10007,\"msg\":\"\"})",
                "onSwitchAccount()",
                "login(login-result)"), calls);
    }

    @Test
    public void lifecycleReachesEveryRegisteredCallback() {
        RecordingCallback first = new RecordingCallback();
        RecordingCallback second = new RecordingCallback();
        U8SDK.getInstance().setActivityCallback(first);
        // A second registration adds to the first instead of replacing it, so both callbacks must
        // see the same events.
        U8SDK.getInstance().setActivityCallback(second);

        // A restart runs onRestart and then onStart before onResume. Neither callback sees create,
        // since both were registered after the activity was created.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        Intent request = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        activity.startActivityForResult(request, 40011);
        // The result travels through the activity to each callback, carrying its request code.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();

        List<String> expected = java.util.Arrays.asList("pause", "stop", "restart", "start", "resume", "newIntent",
                "result 40011", "pause", "stop", "destroy");
        assertEquals(expected, first.events);
        assertEquals(expected, second.events);
    }

    @Test
    public void missingParamsReadAsEmptyAndUnconfiguredUserIsQuiet() {
        SDKParams params = U8SDK.getInstance().getSDKParams();
        // Missing keys read as an empty string and as zero instead of failing.
        assertEquals("", params.getString("NO_SUCH_KEY"));
        assertEquals(0, params.getInt("NO_SUCH_KEY"));
        assertEquals("", U8User.getInstance().getBindInfo());
    }

    /**
     * Records each lifecycle callback's name in the order it arrives; results and permission
     * answers also carry their request code.
     */
    private static class RecordingCallback implements IActivityCallback {
        final List<String> events = new ArrayList<String>();

        @Override
        public void onCreate() {
            events.add("create");
        }

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onRestart() {
            events.add("restart");
        }

        @Override
        public void onResume() {
            events.add("resume");
        }

        @Override
        public void onPause() {
            events.add("pause");
        }

        @Override
        public void onStop() {
            events.add("stop");
        }

        @Override
        public void onDestroy() {
            events.add("destroy");
        }

        @Override
        public void onBackPressed() {
            events.add("backPressed");
        }

        @Override
        public void onNewIntent(Intent newIntent) {
            events.add("newIntent");
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            events.add("configurationChanged");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            events.add("result " + requestCode);
        }

        @Override
        public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            events.add("permissions " + requestCode);
        }
    }
}
