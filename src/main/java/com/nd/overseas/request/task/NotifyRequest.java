/*
 * Sends a request with action id 100, no parameters and crypto type 0. It passes the response
 * first to handleError and then to the listener, together with the server's result code.
 */
package com.nd.overseas.request.task;

import android.content.Context;

import com.nd.overseas.request.protocol.ServerResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class NotifyRequest extends BaseRequest<Void> {

    public NotifyRequest(Context context, NdCallbackListener<Void> ndCallback) {
        super(context, ndCallback);
    }

    public int execute() {
        return send();
    }

    @Override
    protected short getActionId() {
        return 100;
    }

    @Override
    protected boolean parseResponse(ServerResponse serverResponse) {
        // handleError runs before deliverResult, so whatever it does happens before the listener
        // hears the result.
        handleError(serverResponse, serverResponse.getResultCode());
        deliverResult(serverResponse, serverResponse.getResultCode(), null);
        return true;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        return null;
    }

    @Override
    protected int getCryptoType() {
        return 0;
    }
}
