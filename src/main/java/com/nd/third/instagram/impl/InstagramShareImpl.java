/*
 * Shares to Instagram only as an image: text and link requests end in an error callback, and an
 * image goes through an ACTION_SEND chooser limited to the Instagram app. Each share first checks
 * that the Instagram package is installed. No share result is reported back, so the callback hears
 * only errors.
 */
package com.nd.third.instagram.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.third.share.IThirdShare;
import com.nd.overseas.third.share.ShareError;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.util.ToolUtil;

public class InstagramShareImpl implements IThirdShare {

    @Override
    public void init(Context context) {

    }

    /**
     * Returns false after reporting NOT_INSTALL_INSTAGRAM and true when the app is present; a null
     * callback throws RuntimeException before the install check, so every share method requires a
     * callback.
     */
    private boolean checkInstalled(Activity activity, ThirdShareCallback back){

        if (null != back){
            if ( !ToolUtil.isPkgInstalled( activity, "com.instagram.android") ) {
                back.onError(ShareError.NOT_INSTALL_INSTAGRAM, null);
                return false;
            }

            return true;
        }
        throw new RuntimeException("callback is null");
    }

    @Override
    public void shareText(Activity activity, String msg, ThirdShareCallback back) {
        // With the app installed, text sharing is refused with INSTAGRAM_NO_SHARE_TEXT and nothing
        // is sent.
        if ( checkInstalled( activity, back) ){
            back.onError(ShareError.INSTAGRAM_NO_SHARE_TEXT, null);
        }
    }

    @Override
    public void shareURL(Activity activity, String title, String msg, Uri uri, String extra, ThirdShareCallback callback) {
        // Links are refused the same way, with INSTAGRAM_NO_SHARE_LINK; title, message, uri and
        // extra are unused.
        if ( checkInstalled( activity, callback) ){
            callback.onError(ShareError.INSTAGRAM_NO_SHARE_LINK, null);
        }
    }

    @Override
    public void shareImage(Activity activity, Uri imaguri, ThirdShareCallback callback) {
        if ( checkInstalled( activity, callback) ){
            // The Uri goes in as EXTRA_STREAM with a generic image type, setPackage limits the
            // choice to Instagram, and the empty string is the chooser title; the callback is not
            // called once the activity starts.
            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_SEND);
            mIntent.putExtra(Intent.EXTRA_STREAM, imaguri);
            mIntent.setType("image/*");
            mIntent.setPackage("com.instagram.android");
            activity.startActivity(Intent.createChooser(mIntent, ""));
        }
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

}
