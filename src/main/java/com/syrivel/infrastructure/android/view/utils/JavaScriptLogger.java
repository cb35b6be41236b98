/*
 * Bridges WebView JavaScript to native logging. addLoggerToWebView exposes an instance to page
 * scripts under the name JavaScriptLogger. runJSLogger then injects a script that calls that
 * instance's log method when the loaded page has an empty head and an empty body.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;

public class JavaScriptLogger {

    /**
     * runJSLogger fills %s with a localized message. The script reports the page's own
     * location.href, not the URL that was given to runJSLogger.
     */
    private static final String DEFAULT_JS_LOG = "javascript:{" +
            "   if (document.body.innerHTML==='' && document.head.innerHTML==='') {" +
            "       window.JavaScriptLogger.log(window.location.href, '%s');" +
            "   }" +
            "}";
    private final IJavaScriptLogger callback;

    private JavaScriptLogger(IJavaScriptLogger callback){
        this.callback = callback;
    }

    public static void addLoggerToWebView(WebView webview, IJavaScriptLogger callback){
        if(webview != null){
            webview.addJavascriptInterface(new JavaScriptLogger(callback), "JavaScriptLogger");
        }
    }

    /**
     * Called from page JavaScript on the bridge. It logs a warning first and then passes the same
     * two values to the callback.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void log(String finalPageUrlAfterAnyRedirections, String message) {
        Logger.getLogger().w(JavaScriptLogger.class, String.format("%s: %s", message, finalPageUrlAfterAnyRedirections));
        callback.jsLog(finalPageUrlAfterAnyRedirections, message);
    }

    public static void runJSLogger(WebView view, String finalPageUrlAfterAnyRedirections) {
        Logger.getLogger().w(JavaScriptLogger.class, "Final URL " + finalPageUrlAfterAnyRedirections);
        // The URL argument is only logged here; the message that reaches log comes from the
        // script.
        view.loadUrl(String.format(DEFAULT_JS_LOG, view.getContext().getString(R.string.js_logger_empty_page)));
    }

    /**
     * Puts the message first, then a blank line, then the URL: ("failed", "page.html") gives
     * "failed \n\n page.html".
     */
    public static String formatJSLogMessage(String finalPageUrlAfterAnyRedirections, String message) {
        return String.format("%s \n\n %s", message, finalPageUrlAfterAnyRedirections);
    }

    public interface IJavaScriptLogger {
        void jsLog(String finalPageUrlAfterAnyRedirections, String message);
    }
}
