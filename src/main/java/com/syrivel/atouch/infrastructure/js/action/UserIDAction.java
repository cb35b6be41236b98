/*
 * Replies to the page with the stored user ID read from UserLoginService, with no login check. The
 * value is passed through unchanged, so a missing ID reaches the page as whatever getUserId
 * returns.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.UserLoginService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class UserIDAction extends JSActionHandler {

   UserIDAction(Context context) {
      super(context);
   }

   @Override
   public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
      UserLoginService userLoginService = UserLoginService.fromContext(getContext());
      // jsCallback is used without a null check, so the caller must supply one.
      jsCallback.callback(userLoginService.getUserId());
   }

   private void sendViewTemplateStatistic(Context context, String type, String from, String param1, String param2) {
      StatisticSender.send(context, EventStatType.fromString(type), from, param1, param2);
   }
}
