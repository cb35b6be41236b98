/*
 * Runs a JavaScript string in a WebView in the way the running Android version supports: below
 * KitKat through a "javascript:" URL, and from KitKat on through evaluateJavascript with a
 * callback that discards the result.
 */
package com.syrivel.infrastructure.android.view.template;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class WebViewUtils {

    public static void injectJS(WebView webView, String js) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            loadJSBeforeKitkat(webView, js);
        } else {
            loadJSKitkatAndNewer(webView, js);
        }
    }

    private static void loadJSBeforeKitkat(WebView webView, String js) {
        webView.loadUrl("javascript:" + js);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void loadJSKitkatAndNewer(WebView webView, String js) {
        // The callback is empty, so any value the script returns is dropped.
        webView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }
}
