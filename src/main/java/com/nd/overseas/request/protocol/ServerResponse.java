package com.nd.overseas.request.protocol;

import com.nd.overseas.third.login.entity.Platform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * A reply of the account server: a UTF-8 JSON object with the result code under "Code", its text
 * under "Result", and the action's fields.
 */
public class ServerResponse {
    private JSONObject json;

    public ServerResponse(byte[] data) {
        try {
            json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (!json.has("Code")) {
                json = null;
            }
        } catch (Exception e) {
            json = null;
        }
    }

    public boolean isValid() {
        return json != null;
    }

    public int getCode() {
        return json != null ? json.optInt("Code", -1) : -1;
    }

    public int getResultCode() {
        return getCode();
    }

    public String getString(String key) {
        return json != null ? json.optString(key, "") : "";
    }

    public int getInt(String key, int defaultValue) {
        return json != null ? json.optInt(key, defaultValue) : defaultValue;
    }

    /**
     * Reads an array of {"PlatformType": code, "NickName": name} into a map; unknown codes are
     * skipped.
     */
    public HashMap<Platform, String> getList(String key) {
        HashMap<Platform, String> map = new HashMap<Platform, String>();
        JSONArray array = getJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                Platform platform = item == null ? null : Platform.getPlatform(item.optInt("PlatformType", -1));
                if (platform != null) {
                    map.put(platform, item.optString("NickName", ""));
                }
            }
        }
        return map;
    }

    public JSONObject getJsonObject() {
        return json;
    }

    public JSONArray getJSONArray(String key) {
        return json != null ? json.optJSONArray(key) : null;
    }
}
