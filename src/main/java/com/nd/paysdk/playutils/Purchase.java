/*
 * Parses the purchase JSON once at construction and keeps the raw JSON and signature next to the
 * fields read from it.
 */
package com.nd.paysdk.playutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as Google Play reports it: the purchase JSON and its signature.
 */
public class Purchase {
    private final String itemType;
    private final String purchaseData;
    private final String purchaseSign;
    private final String orderId;
    private final String sku;
    private final String token;

    public Purchase(String itemType, String purchaseData, String purchaseSign) throws JSONException {
        this.itemType = itemType;
        this.purchaseData = purchaseData;
        this.purchaseSign = purchaseSign;
        // Throws JSONException when purchaseData is not a JSON object, so no Purchase exists for
        // bad data.
        JSONObject json = new JSONObject(purchaseData);
        // optString gives "" for a missing key, so these fields are never null.
        orderId = json.optString("orderId");
        sku = json.optString("productId");
        // Reads "purchaseToken" first, then "token", then falls back to "".
        token = json.optString("purchaseToken", json.optString("token"));
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseSign() {
        return purchaseSign;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "):" + purchaseData;
    }
}
