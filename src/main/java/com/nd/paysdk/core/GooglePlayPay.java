/*
 * Runs one Google Play in-app purchase through IabHelper and reports its outcome through
 * PayManager.notifyResult. Control passes from pay to startSetup on the UI thread, then through
 * the helper's async callbacks: setup, inventory query, consuming any copy of the product already
 * owned, the purchase, and purchaseListener, which reports success, saves the order locally, posts
 * it to the server and consumes the purchase. The helper and the current product, order, charge
 * data and app key live in static fields, so one purchase runs at a time and a new pay call
 * replaces them. The hosting Activity must pass its results to onActivityResult or the purchase
 * outcome never arrives. Paid orders stay in SharedPreferences until the server accepts them, so
 * postLocalPayOrders can resend them.
 */
package com.nd.paysdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nd.paysdk.NdPayCallBack;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.GooglePlayPayInfo;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.playutils.IabHelper;
import com.nd.paysdk.playutils.IabResult;
import com.nd.paysdk.playutils.Inventory;
import com.nd.paysdk.playutils.Purchase;
import com.nd.paysdk.utils.Base64;
import com.nd.paysdk.utils.NdLog;
import com.nd.paysdk.utils.ThreadUtils;
import com.nd.paysdk.utils.UrlParamUtils;

/**
 * Google Play支付接口
 * 
 */
public class GooglePlayPay {

    private static final String TAG = "GooglePlayPay";

    /**
     * Used to launch the purchase and matched in onActivityResult; results with any other request
     * code are ignored here.
     */
    private static final int REQUEST_CODE = 10101;

    /**
     * Null when disposed or never set up; each async listener checks it and stops quietly when it
     * is null.
     */
    private static IabHelper iabHelper = null;

    /**
     * Set by pay and startSetup and read later by the async listeners, which take the product and
     * order from here rather than from their own arguments.
     */
    private static Context appContext;
    private static ChargeData chargeData;
    private static String productId = "";
    private static String orderId = "";

    /**
     * Stored with each saved order and used to sign the server notification.
     */
    private static String appKey = "";

    /**
     * GooglePlay计费接口
     * @param context 上下文
     * @param appKey 应用KEY
     * @param chargeData 计费下发数据
     * @param payCallBack 计费状态回调接口
     */
    public static void pay(final Context context, String appKey, final ChargeData chargeData, final NdPayCallBack payCallBack) {
        // launchPurchase later casts this context to Activity, so pay needs an Activity.
        appContext = context;
        GooglePlayPay.appKey = appKey;
        // The setup chain starts on the UI thread, whatever thread charge was called from.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startSetup(context, chargeData);
            }
        });
    }

    //初始化并支付
    private static void startSetup(final Context context, final ChargeData chargeData) {
        // Product id, order id and public key come from the charge info's pay parameters.
        GooglePlayPayInfo payInfo = new GooglePlayPayInfo(chargeData.getChargeInfo().getPayParams());
        productId = payInfo.getProductId();
        orderId = payInfo.getOrderId();
        GooglePlayPay.chargeData = chargeData;
        String base64EncodedPublicKey = payInfo.getPublicKey();
        // The fields above are already overwritten when the parameters are invalid; the failure is
        // reported with error code 0 and nothing else starts.
        if (payInfo.invalid()) {
            PayManager.notifyResult(PayState.Fail, 0, "Parameter exception");
            return;
        }

        // The helper takes the public key as a string, so the Base64 text is decoded and turned
        // back into a String with the platform charset.
        byte[] binaryArray = Base64.decode(base64EncodedPublicKey);
        String decode = null;

        decode = new String(binaryArray);
        // Any helper left from an earlier purchase is disposed first, so only one helper is bound
        // at a time.
        dispose(context);
        iabHelper = new IabHelper(context, decode);
        iabHelper.setLogEnabled(NdLog.isEnabled());
        // set up the listener that will be notified when setup finishes
        iabHelper.setupAsync(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                NdLog.debug(TAG, "onIabSetupFinished");
                //iabhelper 若不可用
                if (!result.isSuccess()) {
                    NdLog.debug(TAG, "Problem setting up in-app billing: " + result);
                    // A failed setup reports Fail with the helper's response code and message, and
                    // the purchase never starts.
                    PayManager.notifyResult(PayState.Fail, result.getResponse(), result.getMessage());
                    return;
                }
                NdLog.debug(TAG, "Setup successful. Querying inventory.");
                try {
                    if (result.isSuccess()) {
                        // The query finds an owned, unconsumed copy of the product before buying;
                        // if the helper is busy the exception is only printed and no result is
                        // reported.
                        iabHelper.queryInventoryAsync(inventoryListener);
                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** 查询所有商品后监听 */
    private static IabHelper.OnQueryInventoryFinishedListener inventoryListener =
            new IabHelper.OnQueryInventoryFinishedListener() {
                // Runs after the inventory query and decides whether the purchase starts at once
                // or waits for a consume.
                @Override
                public void onQueryInventoryFinished(IabResult result,
                                                     Inventory inventory) {

                    NdLog.debug(TAG, "Query inventory finished.");

                    //If billing service was disposed, or not initialized on exit the method.
                    if (iabHelper == null) return;


                    // A failed query reports Fail and stops, so no purchase is launched.
                    if (result.isFailure()) {
                        NdLog.debug(TAG, "Failed to query inventory: " + result);
                        PayManager.notifyResult(PayState.Fail, result.getResponse(), result.getMessage());
                        return;
                    }

                    NdLog.debug(TAG, "Query inventory was successful:" + result);


                    /*
                     * Consume the already owned purchase first, so that the product
                     * can be bought again
                     */
                    Purchase gasPurchase = inventory.getPurchase(productId);
                    // The purchase then starts only from the consume callback and only when the
                    // consume succeeds; a failed consume reports Fail instead.
                    if (gasPurchase != null) {
                        NdLog.debug(TAG, "We have gas. Consuming it.");

                        try {
                            iabHelper.consumeAsync(inventory.getPurchase(productId),
                                    new IabHelper.OnConsumeFinishedListener() {

                                        @Override
                                        public void onConsumeFinished(
                                                Purchase purchase,
                                                IabResult result) {

                                            // A missing purchase or result ends the flow without
                                            // any report to the caller.
                                            if (purchase == null || result == null) {
                                                return;
                                            }
                                            NdLog.debug(TAG, "onConsumeFinished:isSuccess=" + result.isSuccess() + ",response=" + result.getResponse() + ",msg=" + result.getMessage() + ",sku=" + purchase.getSku() + ",orderId=" + purchase.getOrderId());

                                            if (result.isSuccess()) {
                                                //消耗商品成功后直接进行购买
                                                launchPurchase(appContext, productId, orderId);
                                            } else {
                                                PayManager.notifyResult(PayState.Fail, result.getResponse(), result.getMessage());
                                            }
                                        }
                                    });
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Nothing is owned, so the purchase starts straight away.
                        launchPurchase(appContext, productId, orderId);
                    }
                }
            };

    /* Pay */
    private static void launchPurchase(Context context, final String productId, String orderId) {

        //If billing service was disposed, or not initialized on exit the method.
        if (iabHelper == null) return;

        try {

            // The stored context is cast to Activity for the helper's purchase screen, and the SDK
            // order id goes along as the helper's last argument.
            iabHelper.purchaseAsync((Activity) context, productId, REQUEST_CODE, purchaseListener,
                    orderId);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /* 支付监听 */
    private static IabHelper.OnIabPurchaseFinishedListener purchaseListener =
            new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onPurchaseFinished(IabResult result,
                                               Purchase purchase) {
                    NdLog.debug(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

                    //If billing service was disposed, or not initialized on exit the method.
                    if (iabHelper == null) return;

                    // The helper's response -1005 is reported as Cancel; any other failure is
                    // reported as Fail.
                    if (result.isFailure()) {
                        if (result.getResponse() == -1005) {
                            PayManager.notifyResult(PayState.Cancel, result.getResponse(), result.getMessage());
                        } else {
                            PayManager.notifyResult(PayState.Fail, result.getResponse(), result.getMessage());
                        }
                        return;
                    }

                    // Success reaches the caller before the server is told, so it does not depend
                    // on the notification below.
                    NdLog.debug(TAG, "Purchase successful.");

                    // 提示支付成功
                    PayManager.notifyResult(PayState.Success, result.getResponse(), result.getMessage());

                    // 本地保存订单并通知服务器
                    final int localOrder = saveLocalOrder(appContext, UrlParamUtils.getParam("CheckUrl", chargeData.getChargeInfo().getPayParams())
                            , appKey, purchase.getOrderId()
                            , UrlParamUtils.getParam("orderNO", chargeData.getChargeInfo().getPayParams())
                            , purchase.getPurchaseData()
                            , purchase.getPurchaseSign());
                    // The order is saved before this post, so postLocalPayOrders can resend it if
                    // the post fails or the app stops first; the check URL and SDK order number
                    // come from the CheckUrl and orderNO pay parameters, and the purchase's own
                    // order id is sent as cooOrderSerial.
                    PayNotifier.postNotify(appContext, UrlParamUtils.getParam("CheckUrl", chargeData.getChargeInfo().getPayParams())
                            , appKey, purchase.getOrderId()
                            , UrlParamUtils.getParam("orderNO", chargeData.getChargeInfo().getPayParams())
                            , purchase.getPurchaseData()
                            , purchase.getPurchaseSign(), new PayNotifier.NotifyCallback() {
                        @Override
                        public void onResult(int resultCode, String result) {
                            NdLog.debug(TAG, "notifyPay->result=" + result);
                            // The saved entry is cleared only on an HTTP success whose body equals
                            // Successfull, ignoring case, and only when saveLocalOrder returned an
                            // index; any other reply leaves it for a later resend.
                            if (resultCode == PayNotifier.SUCCESS && "Successfull".equalsIgnoreCase(result) && localOrder > 0) {
                                // Clears the entry saveLocalOrder just wrote.
                                clearLocalOrder(appContext, localOrder);
                            }
                        }
                    });
                    // Consuming the new purchase lets the same product be bought again; a purchase
                    // of any other SKU is left as it is.
                    if (purchase.getSku().equals(productId)) {
                        NdLog.debug(TAG, "Purchase is gas. Starting gas consumption.");
                        try {
                            iabHelper.consumeAsync(purchase,
                                    new IabHelper.OnConsumeFinishedListener() {

                                        @Override
                                        public void onConsumeFinished(
                                                Purchase purchase,
                                                IabResult result) {
                                            if (purchase == null || result == null) {
                                                return;
                                            }
                                            NdLog.debug(TAG, "onConsumeFinished:isSuccess=" + result.isSuccess() + ",response=" + result.getResponse() + ",msg=" + result.getMessage() + ",sku=" + purchase.getSku() + ",orderId=" + purchase.getOrderId());

                                            if (result.isSuccess()) {
                                            }
                                        }
                                    });
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    }
                }

            };

    /* 获取结果,不能少，否则无法获取支付结果 */
    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Activity results arrive here through PayManager.onActivityResult.
        NdLog.debug(TAG, "onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Pass on the activity result to the helper for Google In-App.

        if (iabHelper == null) return;

        // When the helper does not handle the result, Fail is reported with the Activity's result
        // code; when it does, the outcome arrives through purchaseListener.
        if (requestCode == REQUEST_CODE) {
            if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                NdLog.debug(TAG, "handleActivityResult:false");
                PayManager.notifyResult(PayState.Fail, resultCode, "Pay failed");
            } else {
                NdLog.debug(TAG, "handleActivityResult:true");
            }
        }
    }

    /**
     * Does nothing when no helper exists; otherwise releases it and sets the field to null, which
     * makes pending listeners return early.
     */
    public static void dispose(Context context) {
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    // 本地保存未提交的订单，供之后重新提交; returns the entry's number, 0 if not saved
    private static int saveLocalOrder(Context context, String checkUrl
            , String appKey, String cooOrderSerial
            , String orderSerial, String purchaseData, String purchaseSign) {
        // Entries are numbered from 1: the count lives under total in payorder_total and entry N
        // in its own file payorder_N. With total at 2 the order goes to payorder_3, total becomes
        // 3 and 3 is returned.
        try {
            final SharedPreferences orderSp = context.getSharedPreferences("payorder_total", Context.MODE_PRIVATE);
            final SharedPreferences.Editor orderEdit = orderSp.edit();
            int total = orderSp.getInt("total", 0);
            total++;
            SharedPreferences localOrderSp = context.getSharedPreferences("payorder_" + total, Context.MODE_PRIVATE);
            SharedPreferences.Editor localOrderEditor = localOrderSp.edit();
            localOrderEditor.putString("cooOrderSerial", cooOrderSerial);
            localOrderEditor.putString("orderSerial", orderSerial);
            localOrderEditor.putString("purchaseData", purchaseData);
            localOrderEditor.putString("purchaseSign", purchaseSign);
            localOrderEditor.putString("appKey", appKey);
            localOrderEditor.putString("checkUrl", checkUrl);
            // The entry is committed before the count is raised, so the count never covers an
            // entry that was not written.
            localOrderEditor.commit();
            orderEdit.putInt("total", total);
            orderEdit.commit();
            NdLog.debug(TAG, "saveLocalOrder->total=" + total);
            return total;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception returns 0, which the success callback's localOrder > 0 test treats as
            // nothing to clear.
            return 0;
        }
    }

    /**
     * Clears entry payorder_<index>, then lowers the count past the cleared entries at its end,
     * so that no entry still waiting is overwritten by the next saveLocalOrder.
     */
    private static synchronized void clearLocalOrder(Context context, int index) {
        // Clearing leaves the file empty, which postLocalPayOrders and the loop below read as no
        // pending order.
        SharedPreferences.Editor entry = context.getSharedPreferences("payorder_" + index, Context.MODE_PRIVATE).edit();
        entry.clear();
        entry.commit();
        SharedPreferences orderSp = context.getSharedPreferences("payorder_total", Context.MODE_PRIVATE);
        int total = orderSp.getInt("total", 0);
        // Only empty entries at the end are trimmed. Example: total 3 with entry 2 already
        // cleared; clearing 3 walks past 3 and 2, stops at 1 because it still holds an order, and
        // stores 1. Clearing 1 instead while 3 waits keeps total at 3.
        while (total > 0 && context.getSharedPreferences("payorder_" + total, Context.MODE_PRIVATE).getAll().isEmpty()) {
            total--;
        }
        orderSp.edit().putInt("total", total).commit();
        NdLog.debug(TAG, "clearLocalOrder->" + index + ", total=" + total);
    }

    /** 提交本地已付款但未通知服务器的订单 */
    public static void postLocalPayOrders(Context context) {
        // Posts each stored entry from the highest index down to 1 with the values saved for it;
        // the posts run at once and each reply clears only its own entry. An exception while
        // reading is printed and ends the loop.
        try {
            final SharedPreferences orderSp = context.getSharedPreferences("payorder_total", Context.MODE_PRIVATE);
            int total = orderSp.getInt("total", 0);
            NdLog.debug(TAG, "postLocalPayOrder->start total=" + total);
            if (total > 0) {
                for (int i = total - 1; i >= 0; i--) {
                    // Entry numbers start at 1, so loop index i maps to entry i + 1.
                    final int index = i + 1;
                    SharedPreferences localOrderSp = context.getSharedPreferences("payorder_" + index, Context.MODE_PRIVATE);
                    // Entries cleared while later ones still wait are skipped.
                    if (localOrderSp.getAll().isEmpty()) {
                        continue;
                    }
                    String cooOrderSerial = localOrderSp.getString("cooOrderSerial", "");
                    String orderSerial = localOrderSp.getString("orderSerial", "");
                    String purchaseData = localOrderSp.getString("purchaseData", "");
                    String purchaseSign = localOrderSp.getString("purchaseSign", "");
                    String appKey = localOrderSp.getString("appKey", "");
                    String checkUrl = localOrderSp.getString("checkUrl", "");
                    PayNotifier.postNotify(context, checkUrl,
                            appKey, cooOrderSerial, orderSerial, purchaseData, purchaseSign,
                            new PayNotifier.NotifyCallback() {
                                @Override
                                public void onResult(int resultCode, String result) {
                                    if (resultCode == PayNotifier.SUCCESS && "Successfull".equalsIgnoreCase(result)) {
                                        // Replies arrive in any order: each clears its own entry.
                                        clearLocalOrder(context, index);
                                    }
                                }
                            }
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
