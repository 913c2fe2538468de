/*
 * Builds WeChat share requests for text, a web page or an image, and sends them to the scene
 * chosen by the subclass's getScene. Each share method first runs initWxApi, which rejects a null
 * callback, reports NOT_INSTALLED_WX when WeChat is absent and stores the callback. The method
 * then checks its input, reporting SHARE_ERROR_PARAMS when the input is bad. Only after that does
 * it call registerHandle and send the request. The outcome arrives later through the base onResp,
 * and success is reported as a bare onSuccess.
 */
package com.nd.third.wechat.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.nd.overseas.third.share.IThirdShare;
import com.nd.overseas.third.share.ShareError;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.util.BitmapUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class WeChatShareBase extends WeChatBaseHandler<ThirdShareCallback> implements IThirdShare {

    /**
     * Returns the SendMessageToWX scene that every request built here is sent to.
     */
    protected abstract int getScene();

    /**
     * 初始化WeChat API接口实例
     * @param context Context实例
     * @param mCallback 第三方SDK回调接口,不能为null
     * @return 初始化结果，返回true表示可以继续，否则请直接退出
     */
    @Override
    public boolean initWxApi(Context context, ThirdShareCallback mCallback) {
        if(mCallback == null) {
            throw new RuntimeException("callback is null");
        }

        if (!super.initWxApi(context, mCallback)) {
            mCallback.onError(ShareError.NOT_INSTALLED_WX, null);
            return false;
        }

        return true;
    }

    @Override
    public void shareText(Activity activity, String text, ThirdShareCallback callback) {

        if (!initWxApi(activity, callback)) {
            return;
        }

        // The check follows initWxApi so that the error goes to a stored callback. It comes before
        // registerHandle so that a rejected share never marks a request in progress for onResume.
        if (TextUtils.isEmpty(text)) {
            callback.onError(ShareError.SHARE_ERROR_PARAMS, null);
            return;
        }

        registerHandle();

        WXTextObject textObj = new WXTextObject(text);
        WXMediaMessage msg = new WXMediaMessage(textObj);
        // The text also serves as the message description.
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("shareText");
        req.message = msg;
        req.scene = getScene();

        mWxApi.sendReq(req);
    }

    @Override
    public void shareURL(Activity activity, String title, String content, @Nullable Uri uriImage, String url, ThirdShareCallback callback) {
        if (!initWxApi(activity, callback)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            callback.onError(ShareError.SHARE_ERROR_PARAMS, null);
            return;
        }

        registerHandle();

        Bitmap bitmapThumb = null;

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;

        // The thumbnail is optional: a missing Uri or a failed load still sends the link, only
        // without thumbData.
        if(uriImage != null) {

            try {
                bitmapThumb = BitmapUtils.getBitmapFormUri(activity, uriImage, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if(bitmapThumb != null) {
                msg.thumbData = BitmapUtils.getBytesByBitmap(bitmapThumb);
                // The bitmap is recycled once its bytes have been copied into thumbData.
                bitmapThumb.recycle();
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("shareUrl");
        req.message = msg;
        req.scene = getScene();

        mWxApi.sendReq(req);

    }

    @Override
    public void shareImage(Activity activity, Uri uriImage, ThirdShareCallback callback) {
        if (!initWxApi(activity, callback)) {
            return;
        }

        Bitmap bmp = null;

        try {
            // The image is loaded twice from the same Uri: this call, with false, for the image
            // object, and the later call, with true, for the thumbnail.
            bmp = BitmapUtils.getBitmapFormUri(activity, uriImage, false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Unlike the link share, an image that cannot be loaded stops the share with
        // SHARE_ERROR_PARAMS.
        if (bmp == null) {
            callback.onError(ShareError.SHARE_ERROR_PARAMS, null);
            return;
        }

        registerHandle();

        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage(imgObj);

        Bitmap thumbBmp = null;

        try {
            thumbBmp = BitmapUtils.getBitmapFormUri(activity, uriImage, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(thumbBmp != null) {
            msg.thumbData = BitmapUtils.getBytesByBitmap(thumbBmp);
            thumbBmp.recycle();
        }

        // The full bitmap is recycled only after WXImageObject has been built from it and the
        // thumbnail has been taken.
        bmp.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("shareImage");
        req.message = msg;
        req.scene = getScene();

        mWxApi.sendReq(req);
    }

    private static String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, so shareText at time 1234 gives
        // shareText1234; a null type gives just the time.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void handleSuccessResp(@NonNull BaseResp baseResp) {
        // A successful share carries no payload, unlike login.
        if (mCallback != null) {
            mCallback.onSuccess();
        }
    }

    @Override
    protected int getErrorCode() {
        // The base onResp reports this code for any response that is neither OK nor a user cancel.
        return -10006;
    }
}
