/*
 * Shared base for bridge actions that work on the logged-in user's stored data. handle checks for
 * a logged-in user ID, then delegates to the subclass's getCallbackAsObject. It sends the result,
 * or an error object, back through the JavaScript callback. It also owns one Gson instance per
 * action for subclasses to use.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.syrivel.android.R;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;

abstract class AbstractUserDataAction extends JSActionHandler {

    private final Gson gson;

    AbstractUserDataAction(Context context) {
        super(context);
        gson = GsonCustomBuilder.newBuilder();
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        // jsCallback is used without a null check, so every caller must pass a callback.
        try {
            String userId = LoginService.getLoggedUserId(getContext());
            // A missing or empty user ID returns USER_ERROR with the localized login-required
            // text, and the subclass is never called.
            if (StringUtils.isNullOrEmpty(userId)) {
                jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.USER_ERROR,
                        getContext().getString(R.string.login_required)));
            } else {
                jsCallback.callback(getCallbackAsObject(data, userId));
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), "Internal error in UserData action.", e);
            jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.INTERNAL_ERROR, e.getMessage()));
        }
    }

    Gson getGson() {
        return gson;
    }

    /**
     * Subclasses return the value sent to JavaScript; the base class supplies the user ID it has
     * already checked.
     */
    abstract Object getCallbackAsObject(Object data, String userId) throws Exception;

}
