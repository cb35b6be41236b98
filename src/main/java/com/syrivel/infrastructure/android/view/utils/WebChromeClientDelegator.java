/*
 * Fans one WebChromeClient out to a list of clients, called in the order they were added. Console
 * messages, alerts and the Lollipop file chooser stop at the first client that returns true and
 * report that result; progress reaches every client. On API 16 to 20, openFileChooser is reached
 * through a reflectively found method, cached in a static field shared by all instances, and
 * invoked on every client.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class WebChromeClientDelegator extends WebChromeClient {

    private final List<WebChromeClient> clients = new ArrayList<WebChromeClient>();

    private static final String FILE_CHOOSER_METHOD_NAME_4up = "openFileChooser";
    /**
     * Found once per process by the first instance built on API 16 to 20; it stays null on other
     * API levels.
     */
    private static Method openFileChooserMethod = null;

    public WebChromeClientDelegator(){
        super();
        // The three-argument openFileChooser is only looked up on API 16 to 20.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            if(openFileChooserMethod == null){
                openFileChooserMethod = getOpenFileChooserMethod();
            }
        }
    }

    public void addClient(WebChromeClient client) {
        this.clients.add(client);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        boolean result = false;

        for (WebChromeClient c : this.clients) {
            boolean lastResult = c.onConsoleMessage(cm);
            // result stays false until the loop breaks, so the OR works the same as a plain
            // assignment.
            result |= lastResult;

            if (result == true) {
                break;
            }
        }

        return result;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        boolean returnValue = false;

        for (WebChromeClient c : this.clients) {
            boolean newReturnValue = c.onJsAlert(view, url, message, result);
            // The first client that handles the alert stops the loop; when none returns true,
            // false is returned.
            if (newReturnValue == true) {
                returnValue = true;
                break;
            }
        }

        return returnValue;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        for (WebChromeClient c : this.clients) {
            // Every client sees every progress change.
            c.onProgressChanged(view, newProgress);
        }

    }


    private Method getOpenFileChooserMethod() {
        Method method = null;

        try {
            // Looks up the three-argument signature declared on WebChromeClient. A failure is
            // logged and leaves the method null.
            method = WebChromeClient.class.getDeclaredMethod(FILE_CHOOSER_METHOD_NAME_4up, ValueCallback.class, String.class, String.class);
        } catch (Exception e1) {
            Log.d(FILE_CHOOSER_METHOD_NAME_4up, e1.getMessage());
        }

        return method;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // When the method was not found, no client is asked and uploadFile is not touched.
        if(openFileChooserMethod == null) return;

        for(WebChromeClient client : this.clients) {
            try {
                // Each client is invoked, with no early stop; an exception from one client is
                // logged and the loop moves on to the next.
                openFileChooserMethod.invoke(client, uploadFile, acceptType, capture);
            } catch (Exception e) {
                Log.d(FILE_CHOOSER_METHOD_NAME_4up, String.valueOf(e), e);
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The first client that returns true owns the callback; false is returned when no client
        // takes it.
        for(WebChromeClient client : this.clients) {
            if(client.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
                return true;
            }
        }

        return false;
    }

}
