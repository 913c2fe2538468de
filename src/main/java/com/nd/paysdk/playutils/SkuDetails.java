package com.nd.paysdk.playutils;

/**
 * A product Google Play knows, by its id.
 */
public class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
