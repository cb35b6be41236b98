/*
 * Turns the page's request into a smart-action broadcast. The data's string form is given to
 * NavigationIntentFactory, and the resulting intent is sent with Context.sendBroadcast. The page
 * gets an empty-string reply only when non-empty data was sent, and only if a callback exists.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

class SmartActionAction extends JSActionHandler {

   SmartActionAction(Context context) {
      super(context);
   }

   @Override
   public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
      // Null or empty data sends no broadcast and no reply.
      if (data != null && StringUtils.isNotNullAndNotEmpty(data.toString())) {
         Intent smartActionIntent = NavigationIntentFactory.newSmartActionIntent(data.toString(), getContext());
         getContext().sendBroadcast(smartActionIntent);
         if (jsCallback != null) {
            jsCallback.callback("");
         }
      }
   }

}
