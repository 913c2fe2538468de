/*
 * Configures WebViews in three ways: it forces software rendering, replaces all cookies with a
 * given set for one URL, and turns off file access.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Map;
import java.util.Set;

public class WebViewUtil {
    public static void enableSoftwareLayer(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * 设置cookies.
     *
     * @param context the context
     * @param url     the url
     * @param cookies the cookies
     */
    @SuppressWarnings("deprecation")
    public static void syncCookies(Context context, String url,
                                   Map<String, String> cookies) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies for every site are removed before the new ones are set, so earlier sessions are
        // lost.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        Set<String> keys = cookies.keySet();
        for (String key : keys) {
            String val = cookies.get(key);
            // Each entry becomes a string such as "token=abc;" for the given url, and a null value
            // is written as the text null.
            cookieManager.setCookie(url, key + "=" + val + ";");
        }
        // CookieSyncManager.getInstance requires the createInstance call above to have run first.
        CookieSyncManager.getInstance().sync();
    }

    public static void disableFileAccess(WebView webview) {
        WebSettings webSettings = webview.getSettings();

        webSettings.setAllowFileAccess(false);
        // The file-URL settings exist only from API 16, so older devices get only the general
        // file-access switch.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
    }
}
