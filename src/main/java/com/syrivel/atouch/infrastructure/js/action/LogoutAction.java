/*
 * Starts a logout through LoginLogoutUtils when the page asks for it. It ignores the data and
 * sends no reply through jsCallback.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.infrastructure.android.view.utils.LoginLogoutUtils;

class LogoutAction extends JSActionHandler {

   LogoutAction(Context context) {
      super(context);
   }

   @Override
   public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
      // The second constructor argument is passed as null.
      LoginLogoutUtils loginLogout = new LoginLogoutUtils(getContext(), null);
      loginLogout.beginLogout();

   }

}
