/*
 * Refreshes the current user's profile from the server. execute sends a request with no
 * parameters, and parseResponse copies the nickname, user name, email, guest flag and third-party
 * account list onto the NdUserInfo held by SdkCore, changing that object in place. The listener
 * receives the server's result code in every case.
 */
package com.nd.overseas.request.task;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.core.SdkCore;
import com.nd.overseas.request.protocol.ServerResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

import java.util.HashMap;

/**
 * 获取当前登录的用户信息
 */

public class UserInfoRequest extends BaseRequest<Void> {


    public UserInfoRequest(Context context, NdCallbackListener<Void> ndCallback) {
        super(context, ndCallback);
    }

    public int execute() {
        return send();
    }

    @Override
    protected short getActionId() {
        return 11;
    }

    @Override
    protected boolean parseResponse(ServerResponse serverResponse) {
        NdUserInfo userInfo = SdkCore.getInstance().getUserInfo();
        // Nothing is updated when no user is logged in, or when the id read from the response
        // differs from the current user's uin. The result is still delivered in both cases.
        if( userInfo != null ) {
            String uin = serverResponse.getString("");
            if(TextUtils.equals(uin, userInfo.getUin())) {
                userInfo.setUin(uin);
                userInfo.setNickName(serverResponse.getString("NickName"));
                userInfo.setUserName(serverResponse.getString("UserName"));
                userInfo.setEmail(serverResponse.getString("Email"));
                // The guest flag is true only when IsGuest equals 1; a missing field defaults to
                // 0, which gives false.
                userInfo.setGuest((serverResponse.getInt("IsGuest", 0) == 1) ? true : false);
                userInfo.setThirdAccountList(serverResponse.getList("ThirdAccountList"));
            }
        }
        deliverResult(serverResponse, serverResponse.getResultCode(), null);
        return true;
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
