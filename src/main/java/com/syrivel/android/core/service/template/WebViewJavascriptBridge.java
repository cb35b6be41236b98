package com.syrivel.android.core.service.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two-way message bridge between Java handlers and the JavaScript of a web view.
 * <p>
 * Once a page has loaded, the bridge defines {@code window.WebViewJavascriptBridge} in it and
 * fires the document event {@code WebViewJavascriptBridgeReady}. The page then uses:
 * <ul>
 * <li>{@code WebViewJavascriptBridge.callHandler(name, data, function(response){...})} to call a
 * Java handler registered under that name; the data is passed as it is (a string stays a string,
 * an object arrives as a JSONObject, an array as a JSONArray);</li>
 * <li>{@code WebViewJavascriptBridge.send(data, callback)} to call the default Java handler;</li>
 * <li>{@code WebViewJavascriptBridge.registerHandler(name, function(data, responseCallback){...})}
 * to receive the calls Java makes with {@link #callHandler(String)}, for example "didAppear".</li>
 * </ul>
 * Java handlers run on the main thread. Calls made before the page is ready are delivered once it
 * is.
 */
public class WebViewJavascriptBridge {

    private static final String JS_INTERFACE_NAME = "_WebViewJavascriptBridge";

    /**
     * The JavaScript side of the bridge, injected in every loaded page.
     */
    private static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var messageHandlers={};var responseCallbacks={};var uniqueId=1;"
            + "function registerHandler(name,handler){messageHandlers[name]=handler;}"
            + "function doSend(message,responseCallback){"
            + "if(responseCallback){var callbackId='cb_'+(uniqueId++)+'_'+new Date().getTime();"
            + "responseCallbacks[callbackId]=responseCallback;message.callbackId=callbackId;}"
            + "window." + JS_INTERFACE_NAME + ".handleMessageFromJs(JSON.stringify(message));}"
            + "function send(data,responseCallback){doSend({data:data},responseCallback);}"
            + "function callHandler(name,data,responseCallback){"
            + "if(typeof data==='function'&&responseCallback===undefined){responseCallback=data;data=null;}"
            + "doSend({handlerName:name,data:data},responseCallback);}"
            + "function handleMessageFromJava(message){"
            + "if(message.responseId){var callback=responseCallbacks[message.responseId];"
            + "if(callback){delete responseCallbacks[message.responseId];callback(message.responseData);}return;}"
            + "var responseCallback=function(){};"
            + "if(message.callbackId){var id=message.callbackId;"
            + "responseCallback=function(responseData){doSend({responseId:id,responseData:responseData});};}"
            + "var handler=messageHandlers[message.handlerName];"
            + "if(handler){try{handler(message.data,responseCallback);}"
            + "catch(e){if(window.console){console.log('WebViewJavascriptBridge: handler '+message.handlerName+' failed: '+e);}}}}"
            + "window.WebViewJavascriptBridge={send:send,registerHandler:registerHandler,callHandler:callHandler,"
            + "_handleMessageFromJava:handleMessageFromJava};"
            + "var readyEvent=document.createEvent('Events');readyEvent.initEvent('WebViewJavascriptBridgeReady',false,false);"
            + "readyEvent.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(readyEvent);"
            + "})();";

    private static final String KEY_HANDLER_NAME = "handlerName";
    private static final String KEY_DATA = "data";
    private static final String KEY_CALLBACK_ID = "callbackId";
    private static final String KEY_RESPONSE_ID = "responseId";
    private static final String KEY_RESPONSE_DATA = "responseData";
    private static final String KEY_ERROR = "error";
    private static final String KEY_ERROR_CODE = "code";
    private static final String KEY_ERROR_MESSAGE = "message";

    /**
     * Kinds of error reported to the page.
     */
    public enum ErrorCode {
        /**
         * The user must act first, for example log in.
         */
        USER_ERROR,
        /**
         * The application failed.
         */
        INTERNAL_ERROR
    }

    /**
     * Handles a message of the page.
     */
    public interface WVJBHandler {
        /**
         * @param data       what the page sent, or null
         * @param jsCallback answers the page; never null, answering is optional
         */
        void handle(Object data, WVJBResponseCallback jsCallback);
    }

    /**
     * Sends the answer to a message back to the page.
     */
    public interface WVJBResponseCallback {
        /**
         * @param data a String, JSONObject, JSONArray, number, boolean or null
         */
        void callback(Object data);
    }

    private final BaseWebView webView;
    private final WVJBHandler defaultHandler;
    private final Map<String, WVJBHandler> handlers = new HashMap<String, WVJBHandler>();
    private final List<JSONObject> pendingMessages = new ArrayList<JSONObject>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean pageReady = false;

    /**
     * Attaches the bridge to the web view: it takes effect from the next page loaded in it.
     *
     * @param context        the context of the web view
     * @param defaultHandler handles the messages the page sends without a handler name
     */
    public WebViewJavascriptBridge(Context context, BaseWebView webView, WVJBHandler defaultHandler) {
        this.webView = webView;
        this.defaultHandler = defaultHandler;

        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavascriptEndPoint(), JS_INTERFACE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                synchronized (pendingMessages) {
                    pageReady = false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageLoaded();
            }
        });
    }

    /**
     * Registers the handler of the messages the page sends with this name; it replaces any handler
     * registered before under the same name.
     */
    public void registerHandler(String handlerName, WVJBHandler handler) {
        synchronized (handlers) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * Calls the JavaScript handler the page registered under this name, without data.
     */
    public void callHandler(String handlerName) {
        try {
            JSONObject message = new JSONObject();
            message.put(KEY_HANDLER_NAME, handlerName);
            sendToJavascript(message);
        } catch (JSONException e) {
            Logger.getLogger().e(WebViewJavascriptBridge.class, "Cannot call JavaScript handler " + handlerName, e);
        }
    }

    /**
     * Builds the answer telling the page that a call failed:
     * {@code {"error": {"code": "USER_ERROR", "message": "..."}}}.
     */
    public static Object createErrorData(ErrorCode errorCode, String message) {
        JSONObject data = new JSONObject();
        try {
            JSONObject error = new JSONObject();
            error.put(KEY_ERROR_CODE, errorCode.name());
            error.put(KEY_ERROR_MESSAGE, message == null ? "" : message);
            data.put(KEY_ERROR, error);
        } catch (JSONException e) {
            // keys and values are plain strings: this cannot happen
        }
        return data;
    }

    private void onPageLoaded() {
        evaluate(BRIDGE_SCRIPT);
        List<JSONObject> messages;
        synchronized (pendingMessages) {
            pageReady = true;
            messages = new ArrayList<JSONObject>(pendingMessages);
            pendingMessages.clear();
        }
        for (JSONObject message : messages) {
            dispatchToJavascript(message);
        }
    }

    private void sendToJavascript(JSONObject message) {
        synchronized (pendingMessages) {
            if (!pageReady) {
                pendingMessages.add(message);
                return;
            }
        }
        dispatchToJavascript(message);
    }

    private void dispatchToJavascript(JSONObject message) {
        // JSON is a JavaScript literal, except for two line separators JavaScript strings refuse.
        String json = message.toString().replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        evaluate("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromJava(" + json + ");");
    }

    private void evaluate(final String script) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!webView.destroyed()) {
                    webView.evaluateJavascript(script, null);
                }
            }
        });
    }

    /**
     * Handles a message of the page on the main thread: a call of a Java handler (answered when
     * the page asked for an answer) or the answer to a Java call.
     */
    private void handleMessageFromJavascript(String messageJson) {
        JSONObject message;
        try {
            message = new JSONObject(messageJson);
        } catch (JSONException e) {
            Logger.getLogger().w(WebViewJavascriptBridge.class, "Unreadable message from JavaScript: " + messageJson, e);
            return;
        }
        if (message.has(KEY_RESPONSE_ID)) {
            // Java calls never wait for an answer.
            return;
        }

        WVJBResponseCallback responseCallback = newResponseCallback(message.optString(KEY_CALLBACK_ID, null));
        Object data = message.opt(KEY_DATA);
        if (data == JSONObject.NULL) {
            data = null;
        }
        String handlerName = message.optString(KEY_HANDLER_NAME, null);
        WVJBHandler handler;
        if (handlerName == null) {
            handler = defaultHandler;
        } else {
            synchronized (handlers) {
                handler = handlers.get(handlerName);
            }
        }

        if (handler == null) {
            Logger.getLogger().w(WebViewJavascriptBridge.class, "No Java handler named " + handlerName);
            responseCallback.callback(createErrorData(ErrorCode.INTERNAL_ERROR, "No handler named " + handlerName));
            return;
        }
        try {
            handler.handle(data, responseCallback);
        } catch (RuntimeException e) {
            Logger.getLogger().e(WebViewJavascriptBridge.class, "Java handler " + handlerName + " failed", e);
            responseCallback.callback(createErrorData(ErrorCode.INTERNAL_ERROR, e.getMessage()));
        }
    }

    private WVJBResponseCallback newResponseCallback(final String callbackId) {
        return new WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                if (callbackId == null) {
                    return;
                }
                try {
                    JSONObject response = new JSONObject();
                    response.put(KEY_RESPONSE_ID, callbackId);
                    response.put(KEY_RESPONSE_DATA, data == null ? JSONObject.NULL : data);
                    sendToJavascript(response);
                } catch (JSONException e) {
                    Logger.getLogger().e(WebViewJavascriptBridge.class, "Cannot answer JavaScript call " + callbackId, e);
                }
            }
        };
    }

    /**
     * The object the page calls. WebView calls it on a background thread.
     */
    private class JavascriptEndPoint {
        @JavascriptInterface
        public void handleMessageFromJs(final String messageJson) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromJavascript(messageJson);
                }
            });
        }
    }
}
