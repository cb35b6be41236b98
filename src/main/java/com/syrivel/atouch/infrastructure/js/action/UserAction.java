/*
 * Replies to the page with the stored user's credentials or an error. It reuses
 * LoginAction.getUser on a new LoginAction and skips the login flow, so it reports whatever
 * UserLoginService holds now.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

class UserAction extends JSActionHandler {

    UserAction(Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        jsCallback.callback(new LoginAction(getContext()).getUser());
    }

}
