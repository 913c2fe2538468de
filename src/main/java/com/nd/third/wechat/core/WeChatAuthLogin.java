/*
 * Requests WeChat authorization and returns the app id and the authorization code as JSON through
 * the login callback. login checks installation and stores the callback through the base class,
 * registers this object to receive the response, then sends a SendAuth request. The base onResp
 * later routes a successful reply here to handleSuccessResp.
 */
package com.nd.third.wechat.core;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.LoginError;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.third.manager.ThirdCallback;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WeChatAuthLogin extends WeChatBaseHandler implements IThirdLogin {

    @Override
    public boolean initWxApi(Context context, ThirdCallback mCallback) {
        // Casts the generic callback, so a callback that is not a ThirdLoginCallback fails here
        // with ClassCastException.
        return initWxApiForLogin(context, (ThirdLoginCallback) mCallback);
    }

    /**
     * 初始化WeChat API接口实例
     * @param context Context实例
     * @param mCallback 第三方SDK回调接口,不能为null
     * @return 初始化结果，返回true表示可以继续，否则请直接退出
     */
    public boolean initWxApiForLogin(Context context, ThirdLoginCallback mCallback) {
        if(mCallback == null) {
            throw new RuntimeException("callback is null");
        }

        if (!super.initWxApi(context, mCallback)) {
            // The base returns false only when WeChat is not installed; a missing app id throws
            // instead.
            mCallback.onError(LoginError.NOT_INSTALLED_WX, null);
            return false;
        }


        return true;
    }

    @Override
    public void login(Activity activity, ThirdLoginCallback callback) {
        if (!initWxApiForLogin(activity, callback)) {
            return;
        }

        registerHandle();


        SendAuth.Req req = new SendAuth.Req();

        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        mWxApi.sendReq(req);
    }

    @Override
    protected void handleSuccessResp(@NonNull BaseResp respond) {
        if (respond instanceof SendAuth.Resp) {
            String code = ((SendAuth.Resp) respond).code;

            // Code abc under app id wx1 gives {"appId":"wx1","code":"abc"}.
            String params = String.format(
                    "{\"appId\":\"%1$s\",\"code\":\"%2$s\"}",
                    appId,
                    code);

            if(mCallback != null) {
                ((ThirdLoginCallback) mCallback).onSuccess(params);
            }
        }
    }

    @Override
    public void logout() {

    }

    @Override
    protected int getErrorCode() {
        // The base class reports this code for any response that is neither OK nor a user cancel.
        return LoginError.WX_LOGIN_FAILED;
    }
}
