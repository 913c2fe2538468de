/*
 * Base for dialogs that host a WebView inside the nd_webview_container view of their layout.
 * setParams stores the start URL and cookies. It has to run before onCreate, because onCreate
 * builds the WebView and then hands that URL to the subclass's WebPresenter; otherwise the
 * presenter gets null. The presenter drives the page back through the WebPageView methods, setting
 * clients, changing the URL and finishing, which closes the dialog. Each URL passed to loadUrl
 * first has the stored cookies synced for it.
 */
package com.nd.overseas.mvp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.overseas.mvp.login.WebPresenter;
import com.nd.overseas.mvp.view.contract.WebPageView;
import com.nd.overseas.r.Res;
import com.nd.overseas.util.WebViewUtil;

import java.util.Map;

abstract class BaseWebViewDialog extends BaseDialog implements WebPageView {
    private WebView mWebView;
    private Map<String, String> mCookies;
    private String mPageUrl;

    BaseWebViewDialog(Activity context) {
        super(context);
    }

    /**
     * Cookies may be null, in which case loadUrl skips syncing.
     */
    void setParams (String pageUrl, Map<String, String> cookies) {
        mPageUrl = pageUrl;
        mCookies = cookies;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId can be overridden, but the layout must still contain nd_webview_container
        // for initView.
        setContentView(getLayoutId());
        initView();
        initData();

    }

    private void initData() {
        getPresenter().loadPage(mPageUrl);
    }

    protected abstract WebPresenter getPresenter();

    protected int getLayoutId() {
        return Res.layout.nd_dialog_webview;
    }
    /**
     * The height is computed once when the view is built, so later orientation changes do not
     * alter it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        final int height = getWebViewHeight();
        mWebView = new WebView(getActivityContext()) {
            @Override
            public void loadUrl(String url) {
                // Cookies are synced for the exact URL about to load, so redirects the presenter
                // triggers through setPageUrl get them too.
                if (mCookies != null) {
                    WebViewUtil.syncCookies(getActivityContext(), url, mCookies);
                }
                super.loadUrl(url);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Width follows the parent's spec size, while heightMeasureSpec is ignored in
                // favour of the precomputed height.
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
            }
        };
        WebViewUtil.enableSoftwareLayer(mWebView);
        WebViewUtil.disableFileAccess(mWebView);
        mWebView.setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // A fully transparent background lets the dialog layout show behind the page.
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mWebView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network rather than the cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setUseWideViewPort(true);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup container = findViewById(Res.id.nd_webview_container);
        container.addView(mWebView, params);
    }

    /**
     * Landscape uses the content-width dimension capped at the screen height; portrait uses that
     * dimension uncapped. Twice the dialog padding is then subtracted. Example: dimension 900px,
     * screen height 720px and padding 24px in landscape give min(900, 720) − 48 = 672px, while
     * portrait gives 900 − 48 = 852px.
     */
    private int getWebViewHeight() {
        int height = 0;
        Resources resources = getActivityContext().getResources();
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getActivityContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int maxHeight = dm.heightPixels;

            int expectHeight = resources.getDimensionPixelSize(Res.dimen.nd_dialog_content_width);
            height = Math.min(expectHeight, maxHeight);
        } else if(resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = resources.getDimensionPixelSize(Res.dimen.nd_dialog_content_width);
        }
        return  height - resources.getDimensionPixelSize(Res.dimen.nd_dialog_padding) * 2;
    }


    /**
     * Loads at once when the WebView exists. Before onCreate, it only replaces the URL that
     * initData will pass to the presenter.
     */
    @Override
    public void setPageUrl(String pageUrl) {
        mPageUrl = pageUrl;
        if (mWebView != null) {
            mWebView.loadUrl(pageUrl);
        }
    }

    /**
     * Client setters called before onCreate builds the WebView are ignored.
     */
    @Override
    public void setWebClient(WebViewClient webClient) {
        if (mWebView != null) {
            mWebView.setWebViewClient(webClient);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient webClient) {
        if (mWebView != null) {
            mWebView.setWebChromeClient(webClient);
        }
    }

    /**
     * Goes through closeDialog, so the activity's UI flags are restored as on any other close.
     */
    @Override
    public void finish() {
        closeDialog();
    }
}
