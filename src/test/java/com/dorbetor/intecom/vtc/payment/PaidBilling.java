package com.dorbetor.intecom.vtc.payment;

import android.app.Activity;
import android.content.Context;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only billing that takes payment: a purchase waits until the test completes it with a
 * Google Play receipt. (The stand-in in stubs/ answers unpaid.)
 */
@Implements(BillingProcessor.class)
public class PaidBilling {

    static BillingProcessor.IBillingHandler handler;
    static String pendingProduct;

    @Implementation
    protected void __constructor__(Context context, String licenseKey, BillingProcessor.IBillingHandler handler) {
        PaidBilling.handler = handler;
        pendingProduct = null;
    }

    @Implementation
    public boolean purchase(Activity activity, String productId) {
        pendingProduct = productId;
        return true;
    }

    @Implementation
    public boolean consumePurchase(String productId) {
        return true;
    }

    /** Google Play's answer to the pending purchase. */
    static void completePurchase() {
        String receipt = "{\"orderId\":\"GPA.1234-5678\",\"packageName\":\"com.nd.heslg\",\"productId\":\""
                + pendingProduct + "\",\"purchaseTime\":1700000000000,\"purchaseToken\":\"token-" + pendingProduct + "\"}";
        handler.onProductPurchased(pendingProduct, new TransactionDetails(new PurchaseInfo(receipt, "signature")));
    }
}
