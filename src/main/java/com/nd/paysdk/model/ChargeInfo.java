package com.nd.paysdk.model;

/**
 * The pay channel of a charge and its parameters (for Google Play:
 * productId=..&orderNO=..&publickey=..&CheckUrl=..).
 */
public class ChargeInfo {
    private String channel;
    private String payParams;

    public String getChannel() {
        return channel;
    }

    public String getPayParams() {
        return payParams;
    }
}
