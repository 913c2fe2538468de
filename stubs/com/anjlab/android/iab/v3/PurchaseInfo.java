/*
 * Stand-in for the anjlab billing library's purchase receipt (see BillingProcessor): Google
 * Play's purchase JSON and what it holds.
 */
package com.anjlab.android.iab.v3;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseInfo {

    public final String responseData;
    public final String signature;
    public final PurchaseData purchaseData;

    public PurchaseInfo(String responseData, String signature) {
        this.responseData = responseData;
        this.signature = signature;
        this.purchaseData = parse(responseData);
    }

    /**
     * Reads only four fields; the library also parses purchase time and state, developer payload
     * and auto-renewing.
     */
    private static PurchaseData parse(String responseData) {
        try {
            JSONObject json = new JSONObject(responseData);
            PurchaseData data = new PurchaseData();
            data.orderId = json.optString("orderId");
            data.packageName = json.optString("packageName");
            data.productId = json.optString("productId");
            data.purchaseToken = json.optString("purchaseToken");
            return data;
        } catch (JSONException e) {
            return null;
        }
    }
}
