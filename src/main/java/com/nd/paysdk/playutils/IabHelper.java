/*
 * Wraps Google Play's in-app billing service for one package. setupAsync binds the service and
 * stores it in service; the other operations dereference it, so they need a finished, successful
 * setup first. queryInventoryAsync and consumeAsync take the single asyncOperation slot through
 * startAsync, run on a fresh thread, and hand their report to finishAsync. finishAsync frees the
 * slot on the main thread. purchaseAsync instead launches Play's buy screen and keeps the slot,
 * request code and listener until handleActivityResult or dispose clears them. dispose unbinds and
 * resets all shared state.
 */
package com.nd.paysdk.playutils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.nd.paysdk.utils.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing helper over Google Play's billing service (API 3, item type "inapp"). Every
 * operation is asynchronous, runs one at a time, and reports on the main thread. Purchases are
 * checked against the app's public key before they count.
 */
public class IabHelper {
    /**
     * Used both as the log tag and as the name of every background thread.
     */
    private static final String TAG = "IabHelper";
    /**
     * Passed as the API version to every call on the billing service.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The helper's own codes sit at or below -1000, apart from the service's non-negative codes,
     * so getResponseDesc can tell the two kinds apart.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    /**
     * Indexed directly by a service response code, so entry n must describe code n.
     */
    private static final String[] RESPONSE_DESC = {
            "0:OK", "1:User Canceled", "2:Unknown", "3:Billing Unavailable", "4:Item unavailable",
            "5:Developer Error", "6:Error", "7:Item Already Owned", "8:Item not owned"};
    /**
     * Indexed by -1000 minus a helper code, so -1003 reads entry 3.
     */
    private static final String[] HELPER_DESC = {
            "0:OK", "-1001:Remote exception during initialization", "-1002:Bad response received",
            "-1003:Purchase signature verification failed", "-1004:Send intent failed",
            "-1005:User cancelled", "-1006:Unknown purchase response", "-1007:Missing token",
            "-1008:Unknown error"};

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnQueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        /**
         * Receives the same Purchase that was passed to consumeAsync, whatever the result.
         */
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        /**
         * purchase is null on every failure path; only a verified, parsed purchase is passed.
         */
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Thrown by startAsync when the slot is already taken; the new operation does no work.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context context;
    private final String publicKey;
    /**
     * Bound to the main looper, so finishAsync's reports run on the main thread whichever thread
     * posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean logEnabled;
    /**
     * Null until the connection arrives, and set back to null on disconnect or dispose;
     * finishAsync drops reports while it is null.
     */
    private IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * Name of the running operation, or null when idle; acts as a one-at-a-time guard.
     */
    private String asyncOperation;
    /**
     * Set only when the buy screen is actually launched; handleActivityResult matches results
     * against this and purchaseListener.
     */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String publicKey) {
        // Keeps the application context, so the helper holds no reference to the caller's
        // Activity.
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    /**
     * Example: -1005 gives index 5, "-1005:User cancelled"; -1020 gives index 20, past the table,
     * "-1020:Unknown IAB Helper Error"; 12 and -5 both fall to "<code>:Unknown".
     */
    public static String getResponseDesc(int code) {
        if (code <= -1000) {
            int index = -1000 - code;
            return index < HELPER_DESC.length ? HELPER_DESC[index] : code + ":Unknown IAB Helper Error";
        }
        return code >= 0 && code < RESPONSE_DESC.length ? RESPONSE_DESC[code] : code + ":Unknown";
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Binds Google Play's billing service and checks that in-app billing is supported.
     */
    public void setupAsync(final OnIabSetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // asInterface returns null for a null binder, which is reported as billing
                // unavailable.
                service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                if (service == null) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
                } else {
                    try {
                        // Asks whether API 3 supports the "inapp" type for this package; any
                        // non-zero response is passed on as the result code.
                        int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                        result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                                ? "Setup successful." : "Error checking for billing v3 support.");
                    } catch (Exception e) {
                        // Any failure of the remote call becomes -1001.
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                    }
                }
                logDebug("setup: " + result);
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, later operations fail on the null service, and their reports
                // are dropped by finishAsync.
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Limits the bind to the Play Store package, so no other app can answer this intent.
        intent.setPackage("com.android.vending");
        boolean bound = false;
        try {
            // A throwing bindService is treated the same as a refused bind.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            logDebug("bindService: " + e);
        }
        // On a failed bind the listener is called at once on the caller's thread. connection is
        // cleared so that dispose does not try to unbind.
        if (!bound) {
            connection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Reads the purchases the user owns.
     */
    public void queryInventoryAsync(final OnQueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Throws before the thread starts if another operation holds the slot.
        startAsync("queryInventory");
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
                    // A bundle without RESPONSE_CODE counts as -1002.
                    int response = owned.getInt("RESPONSE_CODE", IABHELPER_BAD_RESPONSE);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                    } else {
                        ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // The loop stops when either list is missing. Purchases whose signature
                        // fails verify are left out without an error.
                        for (int i = 0; dataList != null && signList != null && i < dataList.size(); i++) {
                            if (verify(dataList.get(i), signList.get(i))) {
                                // A purchase JSON that fails to parse throws into the catch below.
                                // The whole query then reports -1001, while purchases already
                                // added stay in the inventory.
                                inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, dataList.get(i), signList.get(i)));
                            }
                        }
                    }
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory.");
                }
                final IabResult finalResult = result;
                finishAsync(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        });
    }

    /**
     * Consumes a purchase so that the product can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        startAsync("consume");
        runInBackground(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // Consumes by purchase token, which is "" if the purchase JSON had none.
                    int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                }
                final IabResult finalResult = result;
                finishAsync(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        });
    }

    /**
     * Opens Google Play's purchase screen; the result comes back through handleActivityResult.
     */
    public void purchaseAsync(Activity activity, String sku, int requestCode,
                              OnIabPurchaseFinishedListener listener, String payload) throws IabAsyncInProgressException {
        // Unlike the other operations, this runs on the caller's thread; getBuyIntent is a
        // blocking remote call.
        startAsync("launchPurchaseFlow");
        IabResult result;
        try {
            Bundle buyIntent = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
            int response = buyIntent.getInt("RESPONSE_CODE", IABHELPER_BAD_RESPONSE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Unable to buy item");
            } else {
                PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
                // Stored before launching, so a result arriving for this request code finds its
                // listener.
                purchaseRequestCode = requestCode;
                purchaseListener = listener;
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                // Returns with the slot still taken; only handleActivityResult or dispose frees
                // it.
                return;
            }
        } catch (Exception e) {
            // Any exception, including a null service or a missing BUY_INTENT, reports -1004.
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        }
        // Frees the slot before the synchronous report, so the listener may start another
        // operation.
        asyncOperation = null;
        listener.onPurchaseFinished(result, null);
    }

    /**
     * Takes the purchase screen's result. Returns false when the result is not for this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A null purchaseListener means nothing is pending, so a second result with the same code
        // is ignored.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        // Pending state is cleared before any report, so the listener may start a new operation
        // from its callback.
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        asyncOperation = null;
        if (data == null) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as OK, so success then depends on resultCode and
        // the data.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Example: RESULT_OK with response 7 reports code 7. RESULT_CANCELED reports -1005
        // whatever the response. Any other resultCode reports -1006.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || signature == null) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
            } else if (!verify(purchaseData, signature)) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed"), null);
            } else {
                try {
                    listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                            new Purchase(ITEM_TYPE_INAPP, purchaseData, signature));
                } catch (Exception e) {
                    listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Operations still running in the background will post their report, but finishAsync drops it
     * because service is now null.
     */
    public void dispose() {
        if (connection != null) {
            try {
                // unbindService can throw if the binding is already gone; that is only logged.
                context.unbindService(connection);
            } catch (Exception e) {
                logDebug("unbindService: " + e);
            }
        }
        connection = null;
        service = null;
        purchaseListener = null;
        asyncOperation = null;
    }

    /**
     * SHA1withRSA signature of the purchase data under the app's Base64 X.509 public key.
     */
    private boolean verify(String purchaseData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey.trim())));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(purchaseData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature));
        } catch (Exception e) {
            logDebug("verify: " + e);
            return false;
        }
    }

    /**
     * synchronized makes the check and the claim of the slot one step across threads.
     */
    private synchronized void startAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    /**
     * Frees the slot before reporting, so the listener can chain the next operation. If service is
     * null, the slot is freed but the listener is never called.
     */
    private void finishAsync(final Runnable report) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                asyncOperation = null;
                if (service != null) {
                    report.run();
                }
            }
        });
    }

    /**
     * Each operation gets its own new thread; no pool is used.
     */
    private void runInBackground(Runnable runnable) {
        new Thread(runnable, TAG).start();
    }

    /**
     * Logs only after setLogEnabled(true).
     */
    private void logDebug(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg);
        }
    }
}
