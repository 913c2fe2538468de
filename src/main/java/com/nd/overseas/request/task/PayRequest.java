/*
 * Places a payment order: execute stores the pay info, channel and package name, send() encodes
 * them as action 10001 with crypto type 1, and a successful reply hands its TranResult string to
 * the String callback. Failure codes go through BaseRequest's common handling with null data.
 */
package com.nd.overseas.request.task;

import android.content.Context;

import com.nd.overseas.request.protocol.ServerResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;

import java.util.HashMap;

public class PayRequest extends BaseRequest<String>{
    @SuppressWarnings("unused")
    private static final String TAG = PayRequest.class.getSimpleName();

	private NdPayInfo payInfo;
	private String channel;
	private String packageName;
	
    public PayRequest(Context context, NdCallbackListener<String> callback) {
        super(context, callback);
    }

    @Override
    protected short getActionId() {
        return 10001;
    }
    

    /**
     * packageType is kept as channel and sent under the Channel key; payInfo must be non-null,
     * since buildParams calls its getters during send().
     */
    public int execute(NdPayInfo payInfo, String packageType, String packageName) {
        this.payInfo = payInfo;
        this.channel = packageType;
        this.packageName = packageName;
        return send();
    }

    @Override
    protected boolean parseResponse(ServerResponse response) {
        // BaseRequest calls this only for code 0 here, so 0 is delivered together with the
        // TranResult value.
        deliverResult(response, 0, response.getString("TranResult"));
        return true;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CooOrderSerial", payInfo.getCooOrderSerial()); 
        params.put("Channel", channel);
        params.put("ProductId", payInfo.getProductId());
        params.put("ProductName", payInfo.getProductName());
        // Numeric getters are turned into strings with String.valueOf, so the server receives
        // their default text form.
        params.put("ProductPrice", String.valueOf(payInfo.getProductPrice()));
        params.put("ProductOrginalPrice", String.valueOf(payInfo.getProductOrginalPrice()));
        params.put("ProductCount", String.valueOf(payInfo.getProductCount()));
        params.put("PayDescription", payInfo.getPayDescription());
        params.put("PackageName", packageName);
        params.put("Currency", payInfo.getCurrency());
        return params;
    }

    @Override
    protected int getCryptoType() {
        // Type 1, unlike the bind requests, which use 2.
        return 1;
    }

}
