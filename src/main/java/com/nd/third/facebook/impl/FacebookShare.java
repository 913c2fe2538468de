/*
 * Shares a link or a single image through the Facebook share dialog and reports the outcome to a
 * ThirdShareCallback. Each share first runs prepareShare, which checks that the Facebook app is
 * installed and sets up a new CallbackManager, ShareDialog and result callback. The dialog's
 * result comes back through onActivityResult. The sharing flag is set once the dialog is shown and
 * cleared by any result; if it is still set at onResume, onTerminate is reported. Text sharing
 * always reports an error.
 */
package com.nd.third.facebook.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.nd.overseas.third.share.IThirdShare;
import com.nd.overseas.third.share.ShareError;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.util.ToolUtil;

public class FacebookShare implements IThirdShare {
    private CallbackManager callbackManager;
    /**
     * Callback of the latest share, read both by the dialog callback and by onResume.
     */
    private ThirdShareCallback callback;
    private ShareDialog shareDialog;
    /**
     * True from show until a result, cancel or error arrives, or until onResume clears it.
     */
    private boolean sharing = false;

    private boolean prepareShare(Activity activity, ThirdShareCallback callback) {
        // A null callback throws before anything else; a missing Facebook app is reported as
        // NOT_INSTALLED_FB, and prepareShare returns false so the share stops.
        if (callback == null) {
            throw new RuntimeException("callback is null");
        }

        //检测是否安装facebook
        if (!ToolUtil.isPkgInstalled(activity, "com.facebook.katana")) {
            callback.onError(ShareError.NOT_INSTALLED_FB, null);
            return false;
        }

        // Set only after the install check passes, so a failed check leaves the previous share's
        // callback and dialog in place.
        this.callback = callback;

        //创建CallbackManager
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                onShareResult(result);
            }

            public void onShareResult(Sharer.Result result) {
                sharing = false;
                if (FacebookShare.this.callback != null) {
                    FacebookShare.this.callback.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                sharing = false;
                if (FacebookShare.this.callback != null) {
                    FacebookShare.this.callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                sharing = false;
                error.printStackTrace();
                if (FacebookShare.this.callback != null) {
                    FacebookShare.this.callback.onError(ShareError.FACEBOOK_SHARE_FAILED, null);
                }
            }
        });

        return true;
    }

    /**
     * 初始化
     */
    @Override
    public void init(Context context) {
    }

    /**
     * Every call reports FACEBOOK_NO_SHARE_TEXT, and a null callback here throws
     * NullPointerException.
     */
    @Override
    public void shareText(Activity activity, String text, ThirdShareCallback callback) {
        //分享文本
        callback.onError(ShareError.FACEBOOK_NO_SHARE_TEXT, null);
    }

    @Override
    public void shareURL(Activity activity, String title, String content, Uri imageUri, String urlRealTarget, ThirdShareCallback callback) {
        //分享链接
        if (!prepareShare(activity, callback)) {
            return;
        }

        // Only urlRealTarget is shared; title, content and imageUri are not used.
        ShareLinkContent linkContent = new ShareLinkContent.Builder().
                setContentUrl(Uri.parse(urlRealTarget)).
                build();

        shareDialog.show(linkContent);

        // Set after show returns; the dialog opens a separate screen, so its result arrives later
        // and clears the flag.
        sharing = true;
    }

    @Override
    public void shareImage(Activity activity, Uri imageUri, ThirdShareCallback callback) {
        //分享图片
        if (!prepareShare(activity, callback)) {
            return;
        }

        SharePhoto photo = new SharePhoto.Builder()
                .setImageUrl(imageUri)
                .build();

        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        shareDialog.show(sharePhotoContent);

        sharing = true;
    }

    /**
     * Activity生命周期回调
     */
    @Override
    public void onResume(Activity activity) {
        // Android delivers onActivityResult before onResume, so a share that ended with a result
        // has already cleared the flag; a flag that is still set means the user came back without
        // one.
        if (sharing) {
            sharing = false;
            callback.onTerminate();
        }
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
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
