/*
 * Opens web pages through S6DeviceLib as the game does, then follows them into WebViewActivity or
 * the pop-up dialog. It checks the loaded URLs, the button states, the Cos JavaScript bridge and
 * the notices the game natives receive. Pages are built from the intent the activity started.
 * Robolectric's WebView shadow does not load pages, so page events are triggered directly.
 * gameCalls keeps only onWebView* and onShareReturn calls, so whole sequences can be compared
 * despite the engine's own traffic.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.facebook.FacebookAppActivity;
import com.mirorex.sdk.jni.S6DeviceLib;
import com.nd.heslg.COSActivity;
import com.nd.heslg.GameStart;
import com.nd.heslg.R;

import engine.ShadowS6JNILib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Web pages (plug-in 21), opened as the game opens them (S6DeviceLib). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Enough free memory: no low-memory dialog comes up over the page.
        GameStart.freeMemory(2L << 30);
        activity = Robolectric.buildActivity(COSActivity.class).setup().get();
        idle();
        // Cleared after start-up, so only calls caused by the test are compared.
        ShadowS6JNILib.reset();
    }

    /** The web page and share results the game received (the running engine makes its own calls too). */
    private static List<String> gameCalls() {
        List<String> calls = new ArrayList<String>();
        for (ShadowS6JNILib.Call call : ShadowS6JNILib.getCalls()) {
            if (call.method.startsWith("onWebView") || call.method.equals("onShareReturn")) {
                calls.add(call.toString());
            }
        }
        return calls;
    }

    private static void idle() {
        // Runs tasks posted to the main thread, such as results forwarded to the game.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fullPageLoadsNavigatesTalksToTheGameAndCloses() {
        String url = "https://notice.heslg.test/index.html?uid=7&lang=en";
        S6DeviceLib.openWebView(url, "{\"role\":7}", true);
        // The game hears that the page opened as soon as the request is made, before the page
        // activity exists.
        assertEquals("onWebViewOpen()", gameCalls().get(0));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        X5WebView web = page.findViewById(R.id.webView);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals(url, shadowWeb.getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.share_ib).getVisibility());

        // Fires the page-start and page-finish callbacks so the toolbar reaches its loaded state.
        shadowWeb.performSuccessfulPageLoadClientCallbacks();
        // Gives the view a history, so the back button shows.
        shadowWeb.setCanGoBack(true);
        web.loadUrl("https://notice.heslg.test/second.html");
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.back).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.refresh).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.stop_bi).getVisibility());
        page.findViewById(R.id.back).performClick();
        page.findViewById(R.id.refresh).performClick();
        // Back and refresh each reach the WebView exactly once.
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertEquals(1, shadowWeb.getReloadInvocations());

        // The page's bridge is registered under the name Cos, and the params given to openWebView
        // come back through it unchanged.
        WebViewActivity.CosBoxJSObject cos = (WebViewActivity.CosBoxJSObject) shadowWeb.getJavascriptInterface("Cos");
        assertEquals("{\"role\":7}", cos.getParams());
        assertEquals("1", cos.getChannelId());
        cos.sendParams("gift=1");
        idle();
        assertEquals("onWebViewSendParams(gift=1)", gameCalls().get(1));
        // No store app here: the store's web page, in any browser.
        cos.toMarket();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.nd.heslg", store.getDataString());
        assertNull(store.getPackage());

        page.findViewById(R.id.share_ib).performClick();
        idle();
        // With no share app installed, share runs notifyShare in the page and the game gets
        // onShareReturn(1).
        assertEquals("javascript:notifyShare()", shadowWeb.getLastLoadedUrl());
        assertEquals(java.util.Arrays.asList("onWebViewOpen()", "onWebViewSendParams(gift=1)", "onShareReturn(1)"),
                gameCalls());

        // A close request from the page asks first: the exit panel appears, and cancel hides it
        // again without closing.
        cos.closeApp();
        idle();
        View exit = page.findViewById(R.id.webview_pop_exit);
        assertEquals(View.VISIBLE, exit.getVisibility());
        page.findViewById(R.id.pop_cancel).performClick();
        assertEquals(View.GONE, exit.getVisibility());

        // stop ends the page activity.
        page.findViewById(R.id.stop).performClick();
        idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserAwayFromTheBridge() {
        S6DeviceLib.openWebView("https://notice.heslg.test/index.html", "{}", true);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        X5WebView web = page.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link on the same site stays in the WebView (false lets it load), while a link to
        // another site is taken over and sent to the browser.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://notice.heslg.test/second.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://ads.example/offer"));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://ads.example/offer", browser.getDataString());
    }

    @Test
    public void aPlatformsShareAnswerComesBackThroughThePageToTheGame() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing a package under the Facebook app's name sends share to that platform instead
        // of the page.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        S6DeviceLib.openWebView("https://notice.heslg.test/index.html", "{}", true);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.share_ib).performClick();
        idle();
        Intent screen = shadowOf(page).getNextStartedActivity();
        Activity app = Robolectric.buildActivity(FacebookAppActivity.class, screen).setup().get();
        // The platform screen's result is handed back to the page as Android would deliver it, and
        // the page passes it to the game as onShareReturn(0).
        shadowOf(page).receiveResult(screen, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
        idle();
        assertEquals(java.util.Arrays.asList("onWebViewOpen()", "onShareReturn(0)"), gameCalls());
    }

    @Test
    public void popUpPageHasItsSizeTalksToTheGameAndReportsItsClosing() {
        // The 5 given here comes back as the argument of onWebViewClose.
        S6DeviceLib.openPopNotice("https://notice.heslg.test/pop.html", "{\"n\":1}", 5, false, 0, 1);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        float density = activity.getResources().getDisplayMetrics().density;
        // The dialog is 328 by 480 density-independent pixels, rounded to the nearest pixel; at
        // density 2 that is 656 by 960.
        assertEquals((int) (328 * density + 0.5f), dialog.getWindow().getAttributes().width);
        assertEquals((int) (480 * density + 0.5f), dialog.getWindow().getAttributes().height);

        X5WebView web = dialog.findViewById(R.id.pop_webView);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals("https://notice.heslg.test/pop.html", shadowWeb.getLastLoadedUrl());
        // Reaching 100 percent hides the progress bar.
        shadowWeb.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, dialog.findViewById(R.id.webview_pb).getVisibility());

        PopWebViewDiaolog.CosBoxJSObject cos = (PopWebViewDiaolog.CosBoxJSObject) shadowWeb.getJavascriptInterface("Cos");
        assertEquals("{\"n\":1}", cos.getParams());
        cos.sendParams("vote=2");
        idle();
        // Closing from the page dismisses the dialog and reports the close with the number passed
        // at opening.
        cos.closeWeb();
        idle();
        assertTrue(!dialog.isShowing());
        assertEquals(java.util.Arrays.asList("onWebViewSendParams(vote=2)", "onWebViewClose(5)"), gameCalls());
    }
}
