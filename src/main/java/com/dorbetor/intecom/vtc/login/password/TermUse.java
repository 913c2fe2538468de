/*
 * Shows the terms-of-use page in a WebView with JavaScript enabled; RegisterPassword opens it when
 * its guide text is tapped.
 */
package com.dorbetor.intecom.vtc.login.password;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.dorbetor.intecom.vtc.vtclogin.R_2;

public class TermUse extends Activity {

    private WebView webView;
    private String postUrl = "https://games.example/tin-tuc-6/dieu-khoan-su-dung-21";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R_2.layout.sdk_ui_term_use);
        webView = (WebView) findViewById(R_2.id.webView);
        // Set before loadUrl so scripts run on the first load of the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(postUrl);
        webView.setHorizontalScrollBarEnabled(false);
    }
}
