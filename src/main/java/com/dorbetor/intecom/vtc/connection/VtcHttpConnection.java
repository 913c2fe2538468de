package com.dorbetor.intecom.vtc.connection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Query strings for the VTC server.
 */
public class VtcHttpConnection {

    /** "?k1=v1&k2=v2" with both sides URL-encoded; a null value is sent empty. "" for an empty map. */
    public static String urlEncodeUTF8(Map<?, ?> map) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            builder.append(builder.length() == 0 ? '?' : '&');
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    private static String encode(Object value) {
        try {
            return URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
