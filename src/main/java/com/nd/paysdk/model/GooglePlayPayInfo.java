/*
 * Parses an '&'-separated payment string into product ID, order ID, public key and check URL, and
 * lets callers test whether the required values arrived.
 */
package com.nd.paysdk.model;

import android.text.TextUtils;

import com.nd.paysdk.utils.UrlParamUtils;

public class GooglePlayPayInfo {
	
	private String productId;
	private String orderId;
	private String publicKey;
	private String checkUrl;

	//productId=xxx&orderNO=xxx&publickey=xxx&CheckUrl=xxx
	public GooglePlayPayInfo(String info) {
		final String[] split = info.split("&");
		for (int i = 0; i < split.length; i++) {
			// Each test uses contains on the whole piece, value included, in this order, so a
			// piece goes to the first name it contains; a repeated key overwrites the earlier
			// value.
			if (split[i].contains("productId")){
				productId = UrlParamUtils.getParam("productId", split[i]);
			}else if (split[i].contains("orderNO")){
				orderId = UrlParamUtils.getParam("orderNO", split[i]);
			}else if (split[i].contains("publickey")){
				publicKey = UrlParamUtils.getParam("publickey", split[i]);
			}else if (split[i].contains("CheckUrl")){
				checkUrl = UrlParamUtils.getParam("CheckUrl", split[i]);
			}
		}
	}
	
	public String getProductId() {
		return productId;
	}

	public String getOrderId() {
		return orderId;
	}

    public String getPublicKey() {
        return publicKey;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    /**
     * Returns true if the product ID, order ID or public key is null or empty; the check URL may
     * be missing.
     */
    public boolean invalid() {
		return (TextUtils.isEmpty(productId) ||
				TextUtils.isEmpty(orderId) ||
				TextUtils.isEmpty(publicKey));
	}
}
