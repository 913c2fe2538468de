/*
 * Stand-in for the Facebook SDK's share dialog: opens the stand-in Facebook app's share screen
 * for a result and hands its answer to the callback registered on the CallbackManager.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookAppActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(FacebookAppActivity.REQUEST_SHARE,
                new CallbackManager.ResultHandler() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode != Activity.RESULT_OK || data == null) {
                            callback.onCancel();
                        } else if (data.hasExtra(FacebookAppActivity.EXTRA_POST_ID)) {
                            callback.onSuccess(new Sharer.Result(data.getStringExtra(FacebookAppActivity.EXTRA_POST_ID)));
                        } else {
                            callback.onError(FacebookAppActivity.errorFrom(data));
                        }
                    }
                });
    }

    public void show(ShareContent content) {
        Intent intent = FacebookAppActivity.appIntent(activity, FacebookAppActivity.ACTION_SHARE);
        intent.putExtra(FacebookAppActivity.EXTRA_CONTENT, content.describe());
        activity.startActivityForResult(intent, FacebookAppActivity.REQUEST_SHARE);
    }
}
