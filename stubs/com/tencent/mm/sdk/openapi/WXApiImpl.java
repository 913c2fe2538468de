/*
 * Stand-in for the old-package WeChat SDK's API object. sendReq opens the stand-in WeChat app
 * with the request; WeChat answers by starting the caller's <package>.wxapi.WXEntryActivity,
 * whose intent handleIntent turns back into the response for the handler.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

class WXApiImpl implements IWXAPI {

    private final Context context;
    private final String appId;
    private boolean registered;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getApplicationInfo(WXAppActivity.APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean registerApp(String appId) {
        registered = isWXAppInstalled() && appId != null && appId.equals(this.appId);
        return registered;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!registered || !isWXAppInstalled() || req == null) {
            return false;
        }

        // The SDK hands the request to the installed com.tencent.mm app, but this stub starts
        // WXAppActivity through the caller's own context, so that activity has to be declared in
        // the caller's manifest.
        Intent intent = new Intent(context, WXAppActivity.class);
        intent.putExtra(WXAppActivity.EXTRA_CALLER, context.getPackageName());
        intent.putExtra(WXAppActivity.EXTRA_TRANSACTION, req.transaction);
        if (req instanceof SendAuth.Req) {
            // An auth request goes out without its scope or state being checked, while the SDK's
            // SendAuth.Req rejects an empty scope.
            intent.putExtra(WXAppActivity.EXTRA_TYPE, WXAppActivity.TYPE_AUTH);
        } else if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req message = (SendMessageToWX.Req) req;
            if (message.message == null || message.message.mediaObject == null
                    || !message.message.mediaObject.checkArgs()) {
                return false;
            }
            intent.putExtra(WXAppActivity.EXTRA_TYPE, WXAppActivity.TYPE_MESSAGE);
        } else {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(WXAppActivity.EXTRA_ERR_CODE)) {
            return false;
        }

        BaseResp resp;
        if (WXAppActivity.TYPE_AUTH.equals(intent.getStringExtra(WXAppActivity.EXTRA_TYPE))) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(WXAppActivity.EXTRA_CODE);
            resp = auth;
        } else {
            resp = new BaseResp();
        }
        resp.errCode = intent.getIntExtra(WXAppActivity.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.errStr = intent.getStringExtra(WXAppActivity.EXTRA_ERR_STR);
        resp.transaction = intent.getStringExtra(WXAppActivity.EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
