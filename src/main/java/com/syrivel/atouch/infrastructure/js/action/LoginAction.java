/*
 * Runs the login flow for the page and replies with the user's credentials. handle starts
 * LoginDSL.login. On success, getUser reads the stored ID, UDID and password from UserLoginService
 * into a JSON object; on failure the page gets a USER_ERROR. UserAction also calls getUser
 * directly, without the login step.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.infrastructure.android.service.UserLoginService;

import org.json.JSONException;
import org.json.JSONObject;

class LoginAction extends JSActionHandler {

   LoginAction(Context context) {
      super(context);
   }

   /**
    * Returns either a JSON object or error data, so callers pass the result to the callback
    * without inspecting it. A null or empty user ID gives USER_ERROR "User ID not found".
    */
   public Object getUser() {
      Object object = null;
      UserLoginService userLoginService = UserLoginService.fromContext(getContext());
      String userId = userLoginService.getUserId();
      if (StringUtils.isNotNullAndNotEmpty(userId)) {
         try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", userId);
            // The "username" key carries the device UDID and "password" carries the stored user
            // password.
            jsonObject.put("username", userLoginService.getUserUDID());
            jsonObject.put("password", userLoginService.getUserPassword());
            object = jsonObject;
         } catch (JSONException e) {
            e.printStackTrace();
            object = WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.INTERNAL_ERROR,
                  e.getMessage());
         }
      } else {
         object = WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.USER_ERROR,
               "User ID not found");
      }
      return object;
   }

   @Override
   public void handle(Object data, final WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
      LoginDSL.login(getContext(), new LoginListener() {
         @Override
         public void onSuccess() {
            jsCallback.callback(getUser());
         }

         @Override
         public void onError() {
            jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.USER_ERROR,
                  "Error happened during login action."));
         }
      });
   }

}
