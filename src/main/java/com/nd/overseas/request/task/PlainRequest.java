/*
 * Sends an account request with action id 90, no parameters and crypto type 2; response handling
 * is inherited from AccountRequest.
 */
package com.nd.overseas.request.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class PlainRequest extends AccountRequest<Void> {

    public PlainRequest(Context context, NdCallbackListener<Void> ndCallback) {
        super(context, ndCallback);
    }

    public int execute() {
        return send();
    }

    @Override
    protected short getActionId() {
        return 90;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        return null;
    }

    @Override
    protected int getCryptoType() {
        return 2;
    }
}
