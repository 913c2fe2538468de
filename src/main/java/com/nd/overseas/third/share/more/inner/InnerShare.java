package com.nd.overseas.third.share.more.inner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.overseas.third.share.IThirdShare;
import com.nd.overseas.third.share.ShareError;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.util.ToolUtil;

/**
 * Shares to WhatsApp (or, through the protected constructor, another app) with ACTION_SEND limited
 * to its package. The answer comes back through onActivityResult: RESULT_OK is a success, anything
 * else a cancel. A missing app reports its not-installed code (-10008 for WhatsApp), empty input
 * -10002.
 */
public class InnerShare implements IThirdShare {

    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    private static final int REQUEST_CODE_SHARE = 10013;

    private final String packageName;

    private final int notInstalledError;

    private final int requestCode;

    private ThirdShareCallback callback;

    public InnerShare() {
        this(WHATSAPP_PACKAGE, ShareError.NOT_INSTALL_WHATSAPP, REQUEST_CODE_SHARE);
    }

    protected InnerShare(String packageName, int notInstalledError, int requestCode) {
        this.packageName = packageName;
        this.notInstalledError = notInstalledError;
        this.requestCode = requestCode;
    }

    @Override
    public void init(Context context) {
    }

    /**
     * The callback must be non-null, or this throws. Returns false after reporting the error.
     */
    private boolean prepareShare(Activity activity, ThirdShareCallback callback) {
        if (callback == null) {
            throw new RuntimeException("callback is null");
        }

        if (!ToolUtil.isPkgInstalled(activity, packageName)) {
            callback.onError(notInstalledError, null);
            return false;
        }

        this.callback = callback;
        return true;
    }

    @Override
    public void shareText(Activity activity, String text, ThirdShareCallback callback) {
        if (!prepareShare(activity, callback)) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            callback.onError(ShareError.SHARE_ERROR_PARAMS, null);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        send(activity, intent);
    }

    @Override
    public void shareURL(Activity activity, String title, String content, Uri image, String url, ThirdShareCallback callback) {
        if (!prepareShare(activity, callback)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            callback.onError(ShareError.SHARE_ERROR_PARAMS, null);
            return;
        }

        // The message is the title, the text and the link, each on its own line when present.
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, content, url}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        send(activity, intent);
    }

    @Override
    public void shareImage(Activity activity, Uri image, ThirdShareCallback callback) {
        if (!prepareShare(activity, callback)) {
            return;
        }

        if (image == null) {
            callback.onError(ShareError.SHARE_ERROR_PARAMS, null);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, image);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        send(activity, intent);
    }

    private void send(Activity activity, Intent intent) {
        intent.setPackage(packageName);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ThirdShareCallback back = callback;
            callback = null;
            back.onError(notInstalledError, null);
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
        if (requestCode != this.requestCode || callback == null) {
            return;
        }

        ThirdShareCallback back = callback;
        callback = null;
        if (resultCode == Activity.RESULT_OK) {
            back.onSuccess();
        } else {
            back.onCancel();
        }
    }
}
