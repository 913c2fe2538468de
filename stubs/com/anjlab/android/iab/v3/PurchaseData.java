/*
 * Stand-in for the anjlab billing library's parsed purchase (see BillingProcessor).
 */
package com.anjlab.android.iab.v3;

public class PurchaseData {
    public String orderId;
    public String packageName;
    public String productId;
    public String purchaseToken;
}
