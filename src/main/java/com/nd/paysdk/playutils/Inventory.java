package com.nd.paysdk.playutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both maps are keyed by SKU. Adding a second purchase or details entry for the same SKU replaces
 * the earlier one.
 */
public class Inventory {
    Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    /**
     * Package-private, so instances are built and filled only within this package.
     */
    Inventory() {}

    /** Returns the listing details for an in-app product. */
    public SkuDetails getSkuDetails(final String sku) {
        return skuDetailsMap.get(sku);
    }

    /** Returns purchase information for a given product, or null if there is no purchase. */
    public Purchase getPurchase(final String sku) {
        return purchaseMap.get(sku);
    }

    /** Returns whether or not there exists a purchase of the given product. */
    public boolean hasPurchase(final String sku) {
        return purchaseMap.containsKey(sku);
    }

    /** Return whether or not details about the given product are available. */
    public boolean hasSkuDetails(final String sku) {
        return skuDetailsMap.containsKey(sku);
    }

    /**
     * Erase a purchase (locally) from the inventory, given its product ID. This just
     * modifies the Inventory object locally and has no effect on the server!
     */
    public void erasePurchase(final String sku) {
        // Erasing an absent SKU does nothing.
        if (purchaseMap.containsKey(sku)) purchaseMap.remove(sku);
    }

    /** Returns a list of all owned product IDs. */
    List<String> getAllOwnedSkus() {
        // Returns a new list, so changing it does not touch the inventory, but the elements
        // themselves are shared.
        return new ArrayList<String>(purchaseMap.keySet());
    }

    /** Returns a list of all owned product IDs of a given type. */
    List<String> getOwnedSkusOfType(final String type) {
        List<String> result = new ArrayList<String>();
        // The type must equal the purchase's item type exactly, including case.
        for (Purchase p : purchaseMap.values()) {
            if (p.getItemType().equals(type)) {
                result.add(p.getSku());
            }
        }
        return result;
    }

    /** Returns a list of all purchases. */
    List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchaseMap.values());
    }

    void addSkuDetails(final SkuDetails d) {
        skuDetailsMap.put(d.getSku(), d);
    }

    void addPurchase(final Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }
}
