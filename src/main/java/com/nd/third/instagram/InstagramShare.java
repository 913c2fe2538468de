/*
 * Exposes Instagram sharing through IThirdShare by forwarding every share, lifecycle and
 * activity-result call unchanged to one InstagramShareImpl. All checks and callbacks come from
 * that impl, including the rule that a null callback throws.
 */
package com.nd.third.instagram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.third.share.IThirdShare;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.third.instagram.impl.InstagramShareImpl;

public class InstagramShare implements IThirdShare {

    /**
     * Created with the wrapper and never replaced, so all calls on one wrapper reach the same
     * impl.
     */
    private InstagramShareImpl mInternalShare = new InstagramShareImpl();

    @Override
    public void init(Context context) {
        mInternalShare.init(context);
    }

    @Override
    public void shareText(Activity activity, String msg, ThirdShareCallback callback) {
        mInternalShare.shareText(activity, msg, callback);
    }

    @Override
    public void shareURL(Activity activity, String title, String msg, Uri uri, String extra, ThirdShareCallback callback) {
        mInternalShare.shareURL( activity,  title, msg, uri, extra, callback );
    }

    @Override
    public void shareImage(Activity activity, Uri imaguri, ThirdShareCallback callback) {
        // Only image sharing opens Instagram; text and URL calls end in an error callback from the
        // impl.
        mInternalShare.shareImage(activity, imaguri, callback);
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

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mInternalShare.onActivityResult(activity, requestCode, resultCode, data);
    }

}
