/*
 * Sends one email address to the server: sendEmail stores it in a field and calls send() inherited
 * from BaseRequest, and the overridden hooks give BaseRequest action id 63, the parameter map and
 * crypto type 2.
 */
package com.nd.overseas.request.task;

import android.content.Context;

import com.nd.overseas.request.protocol.ServerResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * 发送邮件
 */

public class EmailRequest extends BaseRequest<Void> {

    private String email;

    public EmailRequest(Context context, NdCallbackListener<Void> ndCallback) {
        super(context, ndCallback);
    }

    /**
     * Sets the field before send(), because buildParams reads it; returns send()'s int unchanged.
     */
    public int sendEmail(String email) {
        this.email = email;
        return send();
    }

    @Override
    protected short getActionId() {
        return 63;
    }

    @Override
    protected boolean parseResponse(ServerResponse serverResponse) {
        // Passes the server's result code to the listener with no data, and returns true whatever
        // the code is.
        deliverResult(serverResponse, serverResponse.getResultCode(), null);
        return true;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Email", email);
        return map;
    }

    @Override
    protected int getCryptoType() {
        return 2;
    }
}
