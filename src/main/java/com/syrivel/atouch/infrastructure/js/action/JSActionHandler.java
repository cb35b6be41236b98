package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

/**
 * Base of the handlers the JavaScript bridge calls; each keeps the context it was built with.
 */
public abstract class JSActionHandler implements WebViewJavascriptBridge.WVJBHandler {

    private final Context context;

    public JSActionHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
