/*
 * Records a template-view statistic from a slash-separated request and tags it with this bridge's
 * template ID. It splits the data into type, first parameter and second parameter, and sends them
 * through StatisticSender. It replies with an empty string for any non-null data, even when no
 * statistic is sent.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

class StatisticAction extends JSActionHandler {

   private String templateID;

   StatisticAction(Context context, String templateID) {
      super(context);
      this.templateID = templateID;
   }

   @Override
   public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
      if (data != null) {
         // String.split drops trailing empty parts, so "click/a/b" gives three parts, while
         // "click/a/" gives two and sends nothing.
         String[] parameters = data.toString().split("/");
         if (parameters.length == 3) {
            // [type/param1/param2]
            sendViewTemplateStatistic(this.getContext(), parameters[0], this.templateID, parameters[1], parameters[2]);
         }
         // The reply does not depend on whether a statistic was sent; null data gets no reply at
         // all.
         if (jsCallback != null) {
            jsCallback.callback("");
         }
      }
   }

   private void sendViewTemplateStatistic(Context context, String type, String from, String param1, String param2) {
      StatisticSender.send(context, EventStatType.fromString(type), from, param1, param2);
   }

}
