/*
 * Wraps another templating engine so that each generated page also gets a JavaScript bridge on its
 * web view. generateContent delegates first, then creates a bridge bound to the web view and
 * registers named action handlers from ActionFactory. The page's scripts call these handlers by
 * name. The two Otto-subscribed methods push the "didAppear" and "willDisappear" calls to the
 * page. They do this only after a bridge exists, meaning after generateContent has run at least
 * once.
 */
package com.syrivel.atouch.infrastructure.js;

import android.content.Context;

import com.syrivel.android.core.service.template.TemplateDetail;
import com.syrivel.android.core.service.template.TemplatingEngine;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.js.action.ActionFactory;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.squareup.otto.Subscribe;

public class JSBridgeTemplateEngineDecorator implements TemplatingEngine {

    private TemplatingEngine decoratedEngine;
    private TemplateDetail templateDetail;
    private BaseWebView webView;
    /**
     * Stays null until generateContent runs. Each call replaces it with a new bridge.
     */
    private WebViewJavascriptBridge bridge;

    public JSBridgeTemplateEngineDecorator(TemplatingEngine templateEngine, BaseWebView webView, TemplateDetail templateDetail) {
        this.decoratedEngine = templateEngine;
        this.templateDetail = templateDetail;
        this.webView = webView;
    }

    @Override
    public String generateContent(Context context) {
        String decoratedContent = decoratedEngine.generateContent(context);
        // The bridge is attached after the wrapped engine has produced its content. The returned
        // HTML itself is not modified.
        attachBridgeToWebview(context);
        return decoratedContent;
    }

    private void attachBridgeToWebview(Context context) {
        bridge = new WebViewJavascriptBridge(context, webView, new UserServerHandler());
        registerHandlers(context);
    }

    /**
     * The string keys are the names the page's JavaScript uses to call into the app. A new handler
     * instance is created for each key on every attachment.
     */
    private void registerHandlers(Context context) {
        bridge.registerHandler("getConfiguration", ActionFactory.newGetConfiguration(context, templateDetail));
        bridge.registerHandler("smartAction", ActionFactory.newSmartAction(context));
        // The statistic handler captures the template ID now, so statistics always report the
        // template this bridge was built for.
        bridge.registerHandler("statistic", ActionFactory.newStatistic(context, templateDetail.getTemplateID()));
        bridge.registerHandler("getUserId", ActionFactory.newUserID(context));
        bridge.registerHandler("login", ActionFactory.newLogin(context));
        bridge.registerHandler("logout", ActionFactory.newLogout(context));
        bridge.registerHandler("getUser", ActionFactory.newUser(context));
        bridge.registerHandler("templatedata", ActionFactory.newGetTemplateData(context));
        bridge.registerHandler("createUserData", ActionFactory.newCreateUserData(context));
        bridge.registerHandler("findUserData", ActionFactory.newFindUserData(context));
        bridge.registerHandler("deleteUserData", ActionFactory.newDeleteUserData(context));
    }

    /**
     * Otto delivers this event only while this object is registered on a bus. The null check
     * covers events that arrive before content generation.
     */
    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent event) {
        if (bridge != null) {
            bridge.callHandler("didAppear");
        }
    }

    @Subscribe
    public void onLocalPauseEvent(OnLocalPauseEvent event) {
        if (bridge != null) {
            bridge.callHandler("willDisappear");
        }
    }

    /**
     * Passed as the bridge's third constructor argument. It replies with an empty string whenever
     * the caller supplies a callback, and it ignores the data.
     */
    private class UserServerHandler implements WebViewJavascriptBridge.WVJBHandler {

        @Override
        public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
            if (jsCallback != null) {
                jsCallback.callback("");
            }
        }
    }
}
