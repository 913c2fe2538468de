package com.u8.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK parameters of the plug-in configuration (keys such as AF_KEY, OBB_SIZE, UpdateUrl).
 * A missing key reads as "" (or 0).
 */
public class SDKParams {

    private final Map<String, String> values;

    public SDKParams(Map<String, String> values) {
        this.values = new HashMap<String, String>(values);
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
