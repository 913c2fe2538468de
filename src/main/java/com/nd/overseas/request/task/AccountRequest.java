/*
 * Shared base for requests whose success reply carries a full account: it rebuilds the global
 * NdUserInfo from the reply, saves the user name and auto-login token, and reports the result. Any
 * non-zero result clears the saved auto-login token again, and these requests make
 * BaseRequest.send run a session init first when no session ID exists.
 */
package com.nd.overseas.request.task;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.core.SdkCore;
import com.nd.overseas.request.protocol.ServerResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.SharedPrefsUtil;

public abstract class AccountRequest<T> extends BaseRequest<T> {
    AccountRequest(Context context, NdCallbackListener<T> callback) {
        super(context, callback);
    }
    
    /**
     * 用服务器返回的账户信息填充本地信息并更新本地账号缓存，再通过deliverResult()返回结果。
     */
    @Override
    protected final boolean parseResponse(ServerResponse response) {
        // An existing user object is cleared and refilled in place rather than replaced, so code
        // holding that reference sees the new account.
        NdUserInfo userInfo = SdkCore.getInstance().getUserInfo();
        if (userInfo == null) {
            userInfo = new NdUserInfo();
            SdkCore.getInstance().setUserInfo(userInfo);
        } else {
            userInfo.clear();
        }
        
        userInfo.setSessionId(response.getString("SessionId"));
        userInfo.setUin(response.getString("Uin"));
        userInfo.setNickName(response.getString("NickName"));
        userInfo.setUserName(response.getString("UserName"));
        userInfo.setEmail(response.getString("Email"));
        // IsGuest equal to 1 marks a guest; a missing key falls back to 0, meaning not a guest.
        userInfo.setGuest(response.getInt("IsGuest", 0) == 1);
        userInfo.setPwd(response.getString("Pwd"));
        userInfo.setThirdAccountList(response.getList("ThirdAccountList"));
        
        SharedPrefsUtil.saveUserName(context, userInfo.getUserName());
        // The token is saved before the result is delivered, so when the result below is -1 the
        // deliverResult override blanks it again.
        SharedPrefsUtil.saveAutoToken(context, response.getString("AutoLoginSign"));
        
        // A reply with code 0 but no Uin or no SessionId is reported as -1.
        if (TextUtils.isEmpty(userInfo.getUin()) || TextUtils.isEmpty(userInfo.getSessionId())) {
            deliverResult(response, -1, null);
        } else {
            deliverResult(response, response.getCode(), null);
        }
        
        return true;
    }
    
    @Override
    void deliverResult(ServerResponse response, int code, T data) {
        super.deliverResult(response, code, data);
        
        // Checks the raw code, before ErrorCodeMapper maps it; for example a -2 network error or a
        // server code 2 both wipe the token.
        if (code != 0) {
            SharedPrefsUtil.saveAutoToken(context, "");
        }
    }
    
    @Override
    protected boolean requiresLogin() {
        // True, so send() first runs a SessionInitRequest when SdkCore has no session ID.
        return true;
    }
}
