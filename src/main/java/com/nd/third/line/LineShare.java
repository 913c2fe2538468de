/*
 * Exposes LINE sharing through IThirdShare by forwarding text, URL and image shares and every
 * lifecycle and activity-result call unchanged to one LineShareImpl, which holds all behaviour.
 */
package com.nd.third.line;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.third.share.IThirdShare;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.third.line.impl.LineShareImpl;

public class LineShare implements IThirdShare {
    /**
     * Created with the wrapper and never replaced, so any state set by init or onStart stays for
     * the shares that follow.
     */
    private LineShareImpl mInternalShare = new LineShareImpl();

    @Override
    public void init(Context context) {
        mInternalShare.init(context);
    }

    @Override
    public void shareText(Activity activity, String msg, ThirdShareCallback back) {
        mInternalShare.shareText(activity, msg, back);
    }

    @Override
    public void shareURL(Activity activity, String title, String msg, Uri uri, String extra, ThirdShareCallback back) {
        mInternalShare.shareURL(activity, title, msg, uri, extra, back);
    }

    @Override
    public void shareImage(Activity activity, Uri imaguri, ThirdShareCallback back) {
        mInternalShare.shareImage(activity, imaguri, back);
    }

    @Override
    public void onResume(Activity activity) {
        mInternalShare.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mInternalShare.onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        mInternalShare.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mInternalShare.onStop(activity);
    }

    /**
     * The host activity must forward its results here for the impl to receive them.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mInternalShare.onActivityResult(activity, requestCode, resultCode, data);
    }
}
