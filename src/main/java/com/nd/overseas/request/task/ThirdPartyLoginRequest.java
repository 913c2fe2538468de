/*
 * Logs in through a third-party platform: login stores the platform type number and the OAuth
 * parameter string, then calls send(). Response handling is inherited from AccountRequest.
 */
package com.nd.overseas.request.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class ThirdPartyLoginRequest extends AccountRequest<Void> {

    private int thirdPlatformType;
    private String oAuthParams;

    public ThirdPartyLoginRequest(Context context, NdCallbackListener<Void> ndCallback) {
        super(context, ndCallback);
    }

    public int login(int thirdPlatform, String oAuthParams) {
        this.thirdPlatformType = thirdPlatform;
        this.oAuthParams = oAuthParams;
        return send();
    }

    @Override
    protected short getActionId() {
        return 47;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The platform type is sent as its decimal string, so 3 becomes "3"; oAuthParams is passed
        // through as given.
        map.put("ThirdPlatformType", String.valueOf(thirdPlatformType));
        map.put("OAuthParams", oAuthParams);
        return map;
    }

    @Override
    protected int getCryptoType() {
        return 2;
    }
}
