/*
 * Receives a payment's outcome: its charge, its final state, a numeric code and a message.
 */
package com.nd.paysdk;

import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

public interface NdPayCallBack {
    void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String msg);
}
