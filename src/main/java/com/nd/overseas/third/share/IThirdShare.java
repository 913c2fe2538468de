package com.nd.overseas.third.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * A third-party share handler. ThirdShareManager builds each one by class name from the platform
 * config, calls init once, and forwards the shares and the host Activity's lifecycle and results
 * to it.
 */
public interface IThirdShare {

    void init(Context context);

    void shareText(Activity activity, String text, ThirdShareCallback callback);

    void shareURL(Activity activity, String title, String content, Uri image, String url, ThirdShareCallback callback);

    void shareImage(Activity activity, Uri image, ThirdShareCallback callback);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
