/*
 * Drives the shop that SDKManager.openShop opens, end to end against a VtcServer run in-process,
 * after a real login through the Authen screen in setUp. The helpers openShop and clickInRow go
 * through the activity's list adapters and use Vtc.await or Vtc.idle, since package lists, payment
 * confirms and tracking hits arrive asynchronously. Tests that carry the PaidBilling shadow run
 * the purchase by hand: they wait for PaidBilling.pendingProduct, call completePurchase to deliver
 * the receipt, then check the order record the server keeps.
 */
package com.dorbetor.intecom.vtc.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorbetor.intecom.vtc.Vtc;
import com.dorbetor.intecom.vtc.connection.VtcConnection;
import com.dorbetor.intecom.vtc.login.Authen;
import com.dorbetor.intecom.vtc.tracking.SDKManager;
import com.dorbetor.intecom.vtc.vtclogin.R_2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import vtcserver.VtcServer;

/** The shop SDKManager.openShop opens, for a signed-in player. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private VtcServer server;
    private Activity host;

    /**
     * Each test starts from a signed-in player1; waiting for Authen to finish makes sure the login
     * reply was handled before any shop opens.
     */
    @Before
    public void setUp() throws Exception {
        server = Vtc.server();
        server.addAccount("player1", "secret1");
        host = Vtc.startSdk();
        SDKManager.SignIn(host, 19998);
        Authen authen = Vtc.next(host, Authen.class);
        Vtc.type(authen, R_2.id.txt_UserName, "player1");
        Vtc.type(authen, R_2.id.txt_Password, "secret1");
        Vtc.click(authen, R_2.id.btn_Login);
        Vtc.await(authen::isFinishing);
    }

    /**
     * Stops the server made in setUp so it does not carry into the next test.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The package list gets its adapter only once the list has loaded, so a non-null adapter is
     * the signal that the shop is ready.
     */
    private Payment openShop() {
        SDKManager.openShop(host, 7);
        Payment shop = Vtc.next(host, Payment.class);
        Vtc.await(() -> list(shop, R_2.id.lst_service) != null);
        return shop;
    }

    private static ListAdapter list(Activity activity, int id) {
        return ((ListView) activity.findViewById(id)).getAdapter();
    }

    /**
     * Asks the adapter for a fresh row view rather than the on-screen child, so the row need not
     * be laid out; idle then runs the work the click posted.
     */
    private static void clickInRow(Activity activity, int listId, int row, int buttonId) {
        ListView list = (ListView) activity.findViewById(listId);
        list.getAdapter().getView(row, null, list).findViewById(buttonId).performClick();
        Vtc.idle();
    }

    @Test
    public void listsThePackagesAndABuyEndsUnpaid() throws Exception {
        Payment shop = openShop();
        assertEquals(2, list(shop, R_2.id.lst_service).getCount());
        assertEquals(View.VISIBLE, shop.findViewById(R_2.id.btn_KNB).getVisibility());
        Vtc.await(() -> Vtc.texts(shop).contains("player1"));

        // Row 0 is bought without the PaidBilling shadow, so the purchase ends unpaid and the
        // failure toast shows.
        clickInRow(shop, R_2.id.lst_service, 0, R_2.id.btn_Buy);
        Vtc.await(() -> "Thanh to\u00e1n th\u1ea5t b\u1ea1i".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(1, server.orders().size());
        assertFalse(server.orders().get(0).paid);
        // The tracking hit is sent asynchronously, so it is awaited before the search; its orderNo
        // must match the single order the buy created.
        Vtc.await(() -> server.hits().stream().anyMatch(hit -> "START_PAY_STORE".equals(hit.optString("activityTypeExtend"))));
        JSONObject start = server.hits().stream()
                .filter(hit -> "START_PAY_STORE".equals(hit.optString("activityTypeExtend"))).findFirst().get();
        assertEquals(server.orders().get(0).orderNo, start.getString("orderNo"));
    }

    @Test
    @Config(shadows = PaidBilling.class)
    public void paidPurchaseIsConfirmedAndReportedToTheGame() {
        // Counts calls of the game's success callback; exactly one is expected once the receipt is
        // confirmed.
        AtomicInteger purchases = new AtomicInteger();
        SDKManager.setDidPurchaseSuccessfully(purchases::incrementAndGet);
        Payment shop = openShop();
        clickInRow(shop, R_2.id.lst_service, 1, R_2.id.btn_Buy);
        // The buy reaches PaidBilling.purchase only after the shop's own order step, so the test
        // waits for the pending product; row 1 maps to the knb300 product.
        Vtc.await(() -> PaidBilling.pendingProduct != null);
        assertEquals("com.nd.heslg.knb300", PaidBilling.pendingProduct);

        PaidBilling.completePurchase();
        Vtc.await(shop::isFinishing);
        assertEquals(1, purchases.get());
        assertTrue(server.orders().get(0).paid);
    }

    @Test
    @Config(shadows = PaidBilling.class)
    public void failedConfirmIsRetriedFromTheHistory() {
        Payment shop = openShop();
        clickInRow(shop, R_2.id.lst_service, 0, R_2.id.btn_Buy);
        Vtc.await(() -> PaidBilling.pendingProduct != null);
        // Port 1 on localhost refuses the connection, so the confirm after the receipt fails; the
        // saved URL goes back before the history retry, which must reach the real server.
        String serverUrl = VtcConnection.URL_SANDBOX;
        VtcConnection.URL_SANDBOX = "http://127.0.0.1:1";
        PaidBilling.completePurchase();
        Vtc.await(() -> Vtc.texts(shop).contains(shop.getString(R_2.string.sdk_payment_fail)));
        VtcConnection.URL_SANDBOX = serverUrl;
        assertFalse(server.orders().get(0).paid);

        // The unconfirmed receipt is kept in the history; tapping its status button retries the
        // confirm, and once confirmed the entry leaves this list and shows under the success tab.
        Vtc.click(shop, R_2.id.btn_History);
        assertEquals(1, list(shop, R_2.id.lst_History).getCount());
        clickInRow(shop, R_2.id.lst_History, 0, R_2.id.btn_Status);
        Vtc.await(() -> list(shop, R_2.id.lst_History).getCount() == 0);
        assertTrue(server.orders().get(0).paid);

        Vtc.click(shop, R_2.id.btn_Payment_Success);
        Vtc.await(() -> list(shop, R_2.id.lst_History) != null);
        assertEquals(1, list(shop, R_2.id.lst_History).getCount());
        // The refund tab has nothing to show, so its list has no adapter at all.
        Vtc.click(shop, R_2.id.btn_Payment_Refund);
        Vtc.idle();
        assertEquals(null, list(shop, R_2.id.lst_History));
    }

    @Test
    @Config(shadows = PaidBilling.class)
    public void successReplyIsNotShownUnderTheRefundTab() throws Exception {
        // A no-op success callback, so the first purchase's confirm has a callback to report to.
        SDKManager.setDidPurchaseSuccessfully(() -> {});
        Payment shop = openShop();
        clickInRow(shop, R_2.id.lst_service, 1, R_2.id.btn_Buy);
        Vtc.await(() -> PaidBilling.pendingProduct != null);
        PaidBilling.completePurchase();
        Vtc.await(shop::isFinishing);
        Payment again = openShop();
        Vtc.click(again, R_2.id.btn_History);
        Vtc.click(again, R_2.id.btn_Payment_Success);
        Vtc.click(again, R_2.id.btn_Payment_Refund);
        // Switching tabs fast leaves the success tab's reply in flight; about two seconds of
        // idling (100 × 20 ms) lets it land, and it must not fill the refund tab's list.
        for (int i = 0; i < 100; i++) { Vtc.idle(); Thread.sleep(20); }
        assertEquals(null, list(again, R_2.id.lst_History));
    }
}
