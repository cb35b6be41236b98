/*
 * Fans WebViewClient callbacks out to a list of clients in the order they were added.
 * Page-finished and error notifications reach every client. For interception and URL overriding,
 * the first client with a non-null response or a true result wins, and the base WebViewClient is
 * asked only when no client gives one.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class WebViewClientDelegator extends WebViewClient {

    private final List<WebViewClient> clients;

    public WebViewClientDelegator() {
        this.clients = new ArrayList<WebViewClient>();
    }

    public void addClient(WebViewClient client) {
        this.clients.add(client);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        for (WebViewClient c : this.clients) {
            c.onPageFinished(view, url);
        }

        // The base implementation runs after all clients have been notified.
        super.onPageFinished(view, url);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Errors go to every client, and the base implementation is not called.
        for (WebViewClient c : this.clients) {
            c.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse result = null;

        for (WebViewClient c : this.clients) {
             // Each client's result overwrites the last, and the loop stops at the first non-null
             // response.
             result = c.shouldInterceptRequest(view, url);
            if (result != null) {
                break;
            }
        }

        if (result == null) {
            result = super.shouldInterceptRequest(view, url);
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse result = null;

        for (WebViewClient c : this.clients) {
            // Clients are asked through the URL-string overload, so a client that overrides only
            // the request overload is not consulted; the base implementation still receives the
            // full request.
            result = c.shouldInterceptRequest(view, request.getUrl().toString());
            if (result != null) {
                break;
            }
        }

        if (result == null) {
            result = super.shouldInterceptRequest(view, request);
        }

        return result;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;

        for (WebViewClient c : this.clients) {
            // The first client that returns true stops the loop; when no client returns true, the
            // base implementation decides.
            result = c.shouldOverrideUrlLoading(view, url);
            if (result) {
                break;
            }
        }

        if (!result) {
            result = super.shouldOverrideUrlLoading(view, url);
        }

        return result;
    }

}
