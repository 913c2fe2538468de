/*
 * Linear search matching by equals and skipping null entries; a null array or a null item gives
 * false.
 */
package com.u8.sdk.utils;

public class Arrays {

    public static boolean contain(String[] items, String item) {
        if (items == null) {
            return false;
        }
        for (String s : items) {
            if (s != null && s.equals(item)) {
                return true;
            }
        }
        return false;
    }
}
