package com.nd.paysdk.model;

/**
 * The charge the account server made for an order (its TranResult JSON).
 */
public class ChargeData {
    private int errorCode;
    private String msg;
    private ChargeInfo chargeInfo;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public ChargeInfo getChargeInfo() {
        return chargeInfo;
    }
}
