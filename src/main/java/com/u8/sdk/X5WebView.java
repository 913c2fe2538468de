/*
 * WebView subclass that both constructors set up through init: JavaScript, DOM storage, and
 * wide-viewport overview layout, plus a chrome client. The chrome client reports a fully loaded
 * page and opens the system content picker for file inputs. The pending upload callback is kept in
 * a public field, so the activity that receives the picker result can deliver it.
 */
package com.u8.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web view of the web pages (WebViewActivity, PopWebViewDiaolog): JavaScript on for the
 * "Cos" bridge, a finish listener called once a page is fully loaded, and the page's file chooser
 * started on the given activity with request 51426 (the activity hands the pick back through
 * mFileUploadCallbackFirst / mFileUploadCallbackSecond).
 */
public class X5WebView extends WebView {

    /**
     * The host activity must match this code in onActivityResult to route the pick to the stored
     * callback.
     */
    public static final int FILE_CHOOSER_REQUEST = 51426;

    public interface OnFinishListener {
        void doAfterFinish();
    }

    /**
     * Public so the host activity can deliver the pick and clear the callback; this is the
     * single-Uri form, and mFileUploadCallbackSecond is the array form.
     */
    public ValueCallback<Uri> mFileUploadCallbackFirst;

    public ValueCallback<Uri[]> mFileUploadCallbackSecond;

    private OnFinishListener onFinishListener;

    private Activity activity;

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebChromeClient(new ChromeClient());
    }

    public void setOnFinish(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    public void setAcitivty(Activity activity) {
        this.activity = activity;
    }

    private Activity chooserActivity() {
        if (activity != null) {
            return activity;
        }
        // Without setAcitivty, this falls back to the view's own context when that is an Activity,
        // then to the game Activity; that last one is null before U8SDK.init, and
        // startActivityForResult would then throw.
        return getContext() instanceof Activity ? (Activity) getContext() : U8SDK.getInstance().getContext();
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The listener runs on every progress event of 100 or more, so it must cope with being
            // called more than once.
            if (newProgress >= 100 && onFinishListener != null) {
                onFinishListener.doAfterFinish();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // A request that is still pending is answered with null first, so its page input is
            // released before the new callback replaces it.
            if (mFileUploadCallbackSecond != null) {
                mFileUploadCallbackSecond.onReceiveValue(null);
            }
            mFileUploadCallbackSecond = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // Multiple selection is offered only when the page asks for it.
            if (fileChooserParams != null && fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            chooserActivity().startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST);
            // Returning true tells the web view that this class will answer the callback.
            return true;
        }

        /** The file chooser of older system web views (single file). */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mFileUploadCallbackFirst = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // A null or empty accept type falls back to any file type.
            intent.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
            chooserActivity().startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST);
        }
    }
}
