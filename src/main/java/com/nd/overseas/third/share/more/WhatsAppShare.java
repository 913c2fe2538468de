/*
 * Implements the share interface for WhatsApp by forwarding every call unchanged to one InnerShare
 * instance. This covers init, the text, URL and image share requests, and the host Activity's
 * lifecycle and result events. All share behavior therefore lives in InnerShare, and this class
 * adds no checks or state of its own.
 */
package com.nd.overseas.third.share.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.third.share.IThirdShare;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.more.inner.InnerShare;

public class WhatsAppShare implements IThirdShare {

    /**
     * Each WhatsAppShare creates its own InnerShare delegate when it is constructed.
     */
    private InnerShare mInnerShare = new InnerShare();

    @Override
    public void init(Context context) {
        mInnerShare.init(context);
    }

    @Override
    public void shareText(Activity activity, String content, ThirdShareCallback callback) {
        mInnerShare.shareText(activity, content, callback);
    }

    @Override
    public void shareURL(Activity activity, String content, String imageUrl, Uri bmp, String url, ThirdShareCallback callback) {
        mInnerShare.shareURL(activity, content, imageUrl, bmp, url, callback);
    }

    @Override
    public void shareImage(Activity activity, Uri bmp, ThirdShareCallback callback) {
        mInnerShare.shareImage(activity, bmp, callback);
    }

    @Override
    public void onResume(Activity activity) {
        mInnerShare.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mInnerShare.onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        mInnerShare.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mInnerShare.onStop(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results returned to the host Activity reach InnerShare only if the Activity passes them
        // on through this method.
        mInnerShare.onActivityResult(activity, requestCode, resultCode, data);
    }
}
