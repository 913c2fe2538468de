/*
 * Tests that pay from the game through PayFunc.Pay after a login through LoginFunc, and watch the
 * results on the recorded game natives, the account server's orders and the notify server's
 * accepted notifications. Both servers start once for the class and are shared, so accounts,
 * orders and notifications build up across tests. Each test first gets cleared SDK singletons, an
 * empty native recorder, the unpaid billing binder and a fresh COSActivity. A test may bind
 * another billing binder before it pays, and a test's login must come before its pay unless it
 * checks the not-logged-in answer. Local orders left from failed notifications live in
 * SharedPreferences files "payorder_<n>" counted by "payorder_total", and a login sends them.
 */
package com.u8.sdk;

import static com.nd.heslg.GameStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.UnpaidBillingService;
import com.mirorex.sdk.u8.PayFunc;
import com.nd.heslg.COSActivity;
import com.nd.heslg.GameStart;
import com.nd.overseas.core.SdkCore;
import com.nd.overseas.mvp.dialog.DialogManager;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.config.UrlConfig;
import com.nd.overseas.standin.AccountServer;
import com.nd.overseas.util.SharedPrefsUtil;
import com.nd.paysdk.standin.PayNotifyServer;
import com.mirorex.sdk.u8.LoginFunc;

import engine.ShadowS6JNILib;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Paying from the game (PayFunc.Pay -> U8Pay -> NDHWPay -> NDHWSDK -> NdOverseasSdk.pay ->
 * NdPaySdk -> Google Play billing) after a login from the game Activity. The account server and
 * the pay notify server are the stand-ins; Play billing is the unpaid stand-in, except where a
 * test below plays a Play Store that takes the money.
 */
@RunWith(RobolectricTestRunner.class)
public class NDHWPayTest {
    /**
     * Key the notify server is started with; a saved order carrying it is accepted, and one
     * carrying another key is refused.
     */
    private static final String PAY_APP_KEY = "heslg-overseas-pay-key";
    /**
     * Shared by every test in the class; its orders list keeps growing, so a test that needs its
     * own order reads the last one.
     */
    static AccountServer server;
    static PayNotifyServer notifier;
    /**
     * Static so that user names stay unique on the shared server: the first login makes "payer1",
     * the next "payer2", and so on.
     */
    static int accounts;
    Activity activity;

    /** A Play Store whose user pays: the purchase comes back signed with the test's key. */
    static class PaidBilling extends UnpaidBillingService {
        /**
         * A new 1024-bit RSA pair for each PaidBilling; its public half goes to the account server
         * so that purchases signed with the private half can be checked.
         */
        final KeyPair key;
        /**
         * Stays null until the SDK consumes the purchase; the paid test waits for it to be set.
         */
        String consumed;

        PaidBilling() throws Exception {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            key = generator.generateKeyPair();
        }

        /**
         * Answers every buy request with RESPONSE_CODE 0 and a PendingIntent for the PURCHASE
         * action, whatever the sku or payload; launching it is the intent-sender request the paid
         * test waits for.
         */
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        /**
         * Keeps the token so the test can see that consumption happened; 0 is the same success
         * code used in RESPONSE_CODE.
         */
        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumed = purchaseToken;
            return 0;
        }

        /**
         * Builds the purchase JSON with the order number as developerPayload and "token-" plus it
         * as purchaseToken, so order "ND-7" gives "token-ND-7". The signature covers exactly the
         * UTF-8 bytes of that same string, so the extra has to carry it unchanged or the check
         * fails.
         */
        Intent purchase(String sku, String orderNo) throws Exception {
            String data = new JSONObject().put("orderId", "GPA.1234").put("productId", sku)
                    .put("purchaseToken", "token-" + orderNo).put("developerPayload", orderNo).toString();
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key.getPrivate());
            signature.update(data.getBytes("UTF-8"));
            return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                    .putExtra("INAPP_DATA_SIGNATURE", Base64.getEncoder().encodeToString(signature.sign()));
        }
    }

    /**
     * The account server is told where to send pay notifications, and the static base URL sends
     * the SDK's requests to it.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        server = AccountServer.start(0);
        notifier = PayNotifyServer.start(0, PAY_APP_KEY);
        server.notifyUrl = notifier.getUrl();
        UrlConfig.baseUrl = server.getUrl();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        notifier.stop();
    }

    /**
     * SDK singletons outlive a test, so user and session are cleared; the recorder is reset so
     * that the waits on a count of one see only this test's calls.
     */
    @Before
    public void setUp() {
        SdkCore.getInstance().setUserInfo(null);
        SdkCore.getInstance().setSessionId(null);
        ShadowS6JNILib.reset();
        // Rebinding the unpaid billing keeps a paying binder from an earlier test from answering
        // this one.
        useBilling(new UnpaidBillingService());
        activity = Robolectric.buildActivity(COSActivity.class).setup().get();
    }

    @After
    public void settle() throws Exception {
        GameStart.settleSdk();
    }

    /** The Play Store's billing service that binding reaches. */
    static void useBilling(IBinder billing) {
        // The shadow hands the given binder to a bindService whose intent matches this action and
        // package.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), billing);
    }

    static List<ShadowS6JNILib.Call> game(String method) {
        return ShadowS6JNILib.getCalls(method);
    }

    /** Logs a new account in with its saved token; a guest is asked to bind and says "later". */
    AccountServer.Account login(boolean guest) throws Exception {
        // Saving the name and token before LoginFunc.login lets the SDK sign in with the token.
        // Because it waits for the login count to equal one, it only fits a test's first login.
        accounts++;
        AccountServer.Account account = server.addAccount("payer" + accounts, "pw");
        account.guest = guest;
        account.autoToken = "token-" + account.userName;
        SharedPrefsUtil.saveUserName(activity, account.userName);
        SharedPrefsUtil.saveAutoToken(activity, account.autoToken);
        LoginFunc.login(LoginFunc.LOGIN_ND);
        if (guest) {
            waitUntil(() -> DialogManager.getCurrentDialog() instanceof ConfirmDialog);
            DialogManager.getCurrentDialog().findViewById(Res.id.nd_tv_confirm_btn_cancel).performClick();
        }
        waitUntil(() -> game("login").size() == 1);
        return account;
    }

    static void payForGems() {
        // The nanoTime suffix gives each call its own order id; the price 499 reaches the server
        // as ProductPrice "4.99".
        PayFunc.Pay("order-" + System.nanoTime(), "gems_100", "100 gems", 499, 1, 100, "role1", "Hero", 10, "{\"currency\":\"USD\"}");
    }

    @Test
    public void payWithAProductMakesTheOrderAndEndsUnpaid() throws Exception {
        AccountServer.Account account = login(false);
        payForGems();
        waitUntil(() -> game("onPayResult").size() == 1);
        // 1 is how the unpaid billing ends; the paid test below expects 0.
        assertEquals(1, game("onPayResult").get(0).args.get(0));
        JSONObject order = server.getOrders().get(0);
        assertEquals(account.uin, order.getString("Uin"));
        assertEquals("gems_100", order.getString("ProductId"));
        assertEquals("4.99", order.getString("ProductPrice"));
        assertEquals("google_play", order.getString("Channel"));
    }

    @Test
    public void payWithoutLoginAndAsAGuestWithoutEmailAreAnswered() throws Exception {
        payForGems();
        // Without a login the pay is answered at once through onPayResult, with the message as the
        // second argument.
        waitUntil(() -> game("onPayResult").size() == 1);
        assertEquals(1, game("onPayResult").get(0).args.get(0));
        assertTrue(((String) game("onPayResult").get(0).args.get(1)).contains("Please log in before paying."));

        login(true);
        payForGems();
        waitUntil(() -> DialogManager.getCurrentDialog() instanceof ConfirmDialog);
        assertEquals(activity.getString(Res.string.nd_alert_pay_content),
                ((TextView) DialogManager.getCurrentDialog().findViewById(Res.id.nd_tv_confirm_content)).getText().toString());
        // "Pay": go on without binding.
        DialogManager.getCurrentDialog().findViewById(Res.id.nd_tv_confirm_btn_cancel).performClick();
        // Going on without binding still ends unpaid, so the second result is 1 as well.
        waitUntil(() -> game("onPayResult").size() == 2);
        assertEquals(1, game("onPayResult").get(1).args.get(0));
    }

    @Test
    public void aPaidPurchaseIsNotifiedAndItsLocalOrderCleared() throws Exception {
        // Bound after the Activity is built but before the login and the pay.
        PaidBilling billing = new PaidBilling();
        useBilling(billing);
        // The encoded public key is X.509, sent Base64 like the signature.
        server.playPublicKey = Base64.getEncoder().encodeToString(billing.key.getPublic().getEncoded());
        login(false);
        payForGems();
        // A non-null request means the PendingIntent from getBuyIntent was launched.
        waitUntil(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        String orderNo = server.getOrders().get(server.getOrders().size() - 1).getString("OrderNO");

        // Plays the Play Store's answer: RESULT_OK with the signed purchase for the order just
        // made.
        shadowOf(activity).callOnActivityResult(10101, Activity.RESULT_OK, billing.purchase("gems_100", orderNo));
        // Waits for the three outcomes together: the game's result, the notify server's acceptance
        // and the consumption of the token.
        waitUntil(() -> game("onPayResult").size() == 1 && notifier.getAccepted().size() == 1 && billing.consumed != null);
        assertEquals(0, game("onPayResult").get(0).args.get(0));
        assertEquals(orderNo, notifier.getAccepted().get(0).get("OrderSerial"));
        // A counter back to 0 and an empty "payorder_1" show that the notified order was taken out
        // of local storage.
        waitUntil(() -> activity.getSharedPreferences("payorder_total", Context.MODE_PRIVATE).getInt("total", -1) == 0);
        assertTrue(activity.getSharedPreferences("payorder_1", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void localOrdersSentAfterLoginKeepTheOnesStillWaiting() throws Exception {
        // Two paid orders whose notification failed earlier; the second one's sign is refused.
        saveOrder(1, "ND-1", PAY_APP_KEY, "1");
        // Same fields as the first order but with another key, so its notification is refused.
        saveOrder(2, "ND-2", "stale-key", "2");
        // The counter is written last, so the login finds both files already in place.
        activity.getSharedPreferences("payorder_total", Context.MODE_PRIVATE).edit().putInt("total", 2).commit();
        login(false);
        // Waits until the first order is accepted and its file emptied; the extra idle lets the
        // refused one finish too.
        waitUntil(() -> notifier.getAccepted().size() >= 1
                && activity.getSharedPreferences("payorder_1", Context.MODE_PRIVATE).getAll().isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The waiting order keeps its place, so the next saved order cannot overwrite it.
        assertEquals(2, activity.getSharedPreferences("payorder_total", Context.MODE_PRIVATE).getInt("total", 0));
        assertEquals("ND-2", activity.getSharedPreferences("payorder_2", Context.MODE_PRIVATE).getString("orderSerial", ""));
    }

    @Test
    public void payPriceQueryWithoutTheOverseasPluginIsQuiet() {
        // Counting every recorded native before and after shows that the query reached the game
        // with no call at all.
        int calls = ShadowS6JNILib.getCalls().size();
        PayFunc.getPayPrice("gems_100");
        assertEquals(calls, ShadowS6JNILib.getCalls().size());
    }

    /**
     * Writes one local order into "payorder_<index>", checked against the notify server; n keeps
     * the fields apart, so n "2" gives "GPA.2", "data2" and "sign2". commit is synchronous, so the
     * file is complete before the login reads it.
     */
    private void saveOrder(int index, String orderSerial, String appKey, String n) {
        SharedPreferences.Editor order = activity.getSharedPreferences("payorder_" + index, Context.MODE_PRIVATE).edit();
        order.putString("cooOrderSerial", "GPA." + n).putString("orderSerial", orderSerial)
                .putString("purchaseData", "data" + n).putString("purchaseSign", "sign" + n)
                .putString("appKey", appKey).putString("checkUrl", notifier.getUrl()).commit();
    }
}
