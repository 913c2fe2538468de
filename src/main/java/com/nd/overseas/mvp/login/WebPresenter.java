/*
 * Wires a WebPageView's WebView to two clients. Page start and finish toggle the view's loading
 * indicator, and tel: links go to the dialer. A close request from script finishes the view, and
 * JavaScript alert and confirm become native blocking dialogs. loadPage only passes the URL to the
 * view.
 */
package com.nd.overseas.mvp.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.overseas.mvp.view.contract.WebPageView;

public abstract class WebPresenter {
    private WebPageView mView;

    public WebPresenter(WebPageView pageView) {
        mView = pageView;
        // The clients are set in the constructor, before any loadPage call, so the first page's
        // start and finish events already reach showLoading and hideLoading.
        mView.setWebClient(new PageClient());
        mView.setWebChromeClient(new ChromeClient());
    }

    public void loadPage(String url) {
        mView.setPageUrl(url);
    }

    private class PageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mView.hideLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // No extra handling here; the loading state is changed only in onPageStarted and
            // onPageFinished.
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mView.showLoading();
        }

        /**
         * tel: links are consumed (true) even when no context is available, so the WebView never
         * tries to load them as pages. ACTION_DIAL opens the dialer with the number so the user
         * confirms the call.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                Context context = mView.getActivityContext();
                if (context != null) {
                    context.startActivity(intent);
                }
                result = true;
            } else {
                // URLs that are not tel: keep the default WebViewClient decision.
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onCloseWindow(WebView window) {
            // A window.close() from page script finishes the hosting view.
            mView.finish();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(mView.getActivityContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(mView.getActivityContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            b.setCancelable(false);
            AlertDialog alert = b.show();
            alert.setCanceledOnTouchOutside(false);
            return true;
        }
    }
}
