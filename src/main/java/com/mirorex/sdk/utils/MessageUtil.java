/*
 * Queues tagged messages in a static map and handles them on sendMsg. A proxy-detected flag is
 * forwarded to native code, an order-check tag is simply dropped, and any other tag stays queued.
 */
package com.mirorex.sdk.utils;

import com.mirorex.sdk.jni.S6JNILib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MessageUtil {


    public static final String WXORDERCHECKCALLBACK = "WXORDERCHECKCALLBACK";
    /**
     * 通知是否微信代理
     */
    public static final String WXPROXYDETECTED = "WXPROXYDETECTED";


    private static volatile MessageUtil instance;

    private static HashMap<String, Object> msgs;

    private MessageUtil() {

    }

    /**
     * Double-checked locking on the volatile field; the map is created in the same locked block,
     * just before the instance is published.
     */
    public static MessageUtil getInstance() {

        if (instance == null) {

            synchronized (MessageUtil.class) {

                if (instance == null) {

                    msgs = new HashMap<>();

                    instance = new MessageUtil();
                }
            }
        }

        return instance;
    }

    /**
     * Adding a tag that is already queued replaces its value, so only the latest value is
     * delivered.
     */
    public void add(String tag, Object data) {

        if (msgs != null) {

            msgs.put(tag, data);
        }
    }

    public void sendMsg() {

        if (msgs != null) {

            Iterator<Map.Entry<String, Object>> it = msgs.entrySet().iterator();

            while (it.hasNext()) {

                Map.Entry<String, Object> item = it.next();

                if (WXORDERCHECKCALLBACK.equals(item.getKey())) {

                    it.remove();
                } else if (WXPROXYDETECTED.equals(item.getKey())) {

                    // The value must be a non-null Boolean, or the cast or unboxing throws before
                    // the entry is removed.
                    Boolean proxy = (Boolean)item.getValue();
                    S6JNILib.onProxyDetected(proxy.booleanValue());
                    it.remove();
                }
            }
        }
    }
}
