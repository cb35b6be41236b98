/*
 * Answers the page's configuration request with one JSON object describing the current template.
 * The object holds the template ID, the localized show_code resource, and the bridge argument and
 * page parameter from the TemplateDetail captured when the action was created.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.service.template.TemplateDetail;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

import org.json.JSONException;
import org.json.JSONObject;

class GetConfigurationAction extends JSActionHandler {

   private Context context;
   /**
    * Captured at construction, so the reply describes the template this bridge was built for.
    */
   private TemplateDetail templateDetail;

   public GetConfigurationAction(Context context, TemplateDetail templateDetail) {
      super(context);
      this.context = context;
      this.templateDetail = templateDetail;
   }

   @Override
   public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
      try {
         jsCallback.callback(getConfiguration());
      } catch (JSONException e) {
         WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.INTERNAL_ERROR,
               "Retrieving configuration failed with message: " + e.getMessage());
      }
   }

   /**
    * Keys are fixed as "templateName", "showCode", "bridgeArgument" and "pageParameter"; values
    * come straight from the template detail and resources.
    */
   private Object getConfiguration() throws JSONException {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("templateName", templateDetail.getTemplateID());
      jsonObject.put("showCode", context.getString(R.string.show_code));
      jsonObject.put("bridgeArgument", templateDetail.getBridgeArgument());
      jsonObject.put("pageParameter", templateDetail.getPageParameter());
      return jsonObject;
   }

}
