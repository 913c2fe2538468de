package org.apaches.commons.codec.digest;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for a renamed copy of Apache Commons Codec's DigestUtils: hands on to the served
 * commons-codec.
 */
public class DigestUtils {

    public static String md5Hex(InputStream data) throws IOException {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }
}
