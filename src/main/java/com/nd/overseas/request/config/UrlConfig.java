package com.nd.overseas.request.config;

/**
 * Where the account server is. Both values are settings: the start and the tests point baseUrl at
 * the server they run, and an empty public key makes the first session init fetch the server's
 * key (reply 1002 with PubKey).
 */
public class UrlConfig {
    public static String baseUrl = "http://127.0.0.1:8680/";

    /** RSA modulus (hex) of the account server's public key; the exponent is 10001 (hex). */
    public static String defaultPublicKey = "";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getDefaultPublicKey() {
        return defaultPublicKey;
    }
}
