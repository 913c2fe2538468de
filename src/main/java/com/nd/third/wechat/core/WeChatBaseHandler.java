/*
 * Holds the request-and-response cycle shared by WeChat login and sharing. A subclass first calls
 * initWxApi, which reads the app id, creates the API once, checks that WeChat is installed and
 * stores the callback. It then calls registerHandle, which makes this object the WeChatApiManager
 * handler and marks a request in progress, and sends its request. The reply reaches onResp through
 * the manager; onResp dispatches by error code, finishes the manager's activity and releases the
 * manager.
 */
package com.nd.third.wechat.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nd.overseas.third.manager.ThirdCallback;
import com.nd.overseas.util.SdkUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class WeChatBaseHandler<T extends ThirdCallback> implements IWXAPIEventHandler {

    private static final String META_APP_ID = "com.tencent.mm.sdk.appId";

    protected String appId;
    protected T mCallback;
    protected IWXAPI mWxApi;
    private boolean isWxOperating = false;

    public void init(Context context) {
    }

    protected boolean initWxApi(Context context, T mCallback) {
        appId = SdkUtil.getMetaDataFromApp(context, META_APP_ID);

        if(TextUtils.isEmpty(appId)) {
            throw new RuntimeException("WeChat appId is not configured in the AndroidManifest.xml file");
        }

        // Create the API instance once and reuse it afterwards
        if(mWxApi == null) {
            // The API object is created once per handler and reused, while appId is read again and
            // registered on every call.
            mWxApi = WXAPIFactory.createWXAPI(context, appId, true);
        }

        if (!mWxApi.isWXAppInstalled()) {
            return false;
        }

        mWxApi.registerApp(appId);

        // The callback is stored only after the install check passes; on failure the previous
        // callback stays.
        this.mCallback = mCallback;

        return true;
    }

    protected void registerHandle() {
        WeChatApiManager.getInstance().setEventHandler(this);
        isWxOperating = true;
    }

    public void onResume(Activity activity) {
        // onResp clears the flag, so reaching here with it set means the host resumed without a
        // WeChat response. The flag is then reset, so onTerminate fires only once.
        if(isWxOperating && mCallback != null) {
            mCallback.onTerminate();
        }

        isWxOperating = false;
    }

    public void onPause(Activity activity) {

    }

    public void onStart(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * 请求回调函数
     * @param baseReq
     */
    @Override
    public void onReq(BaseReq baseReq) {
        // ignore
    }

    /**
     * 响应回调函数
     * @param respond
     */
    @Override
    public void onResp(BaseResp respond) {
        // A null response skips the callbacks but still finishes the activity and releases the
        // manager.
        if(respond != null) {
            if(respond.errCode == BaseResp.ErrCode.ERR_OK) {
                handleSuccessResp(respond);
            } else if(respond.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                mCallback.onCancel();
            } else {
                mCallback.onError(getErrorCode(), respond.errStr);
            }
        }

        if (WeChatApiManager.getInstance().getActivity() != null) {
            WeChatApiManager.getInstance().getActivity().finish();
        }

        isWxOperating = false;

        // Release clears the singleton and its handler, so each new request has to call
        // registerHandle again.
        WeChatApiManager.getInstance().release();
    }

    protected abstract int getErrorCode();

    protected abstract void handleSuccessResp(@NonNull BaseResp respond);


}
