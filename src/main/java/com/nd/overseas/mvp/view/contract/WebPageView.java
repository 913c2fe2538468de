/*
 * Declares a view that hosts a web page: it takes a URL and the WebView clients to use, and it can
 * finish itself.
 */
package com.nd.overseas.mvp.view.contract;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

/**
 * Web页面View接口
 */

public interface WebPageView extends BaseView {

    void setPageUrl(String url);

    void finish();

    void setWebChromeClient(WebChromeClient webChromeClient);

    void setWebClient(WebViewClient client);
}
