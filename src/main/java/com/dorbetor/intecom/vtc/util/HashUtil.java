package com.dorbetor.intecom.vtc.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * The password hash the VTC login sends.
 */
public class HashUtil {

    /** MD5 of the UTF-8 text, as lower-case hex. */
    public static String md5(String text) {
        return DigestUtils.md5Hex(text);
    }
}
