/*
 * Static factory that builds a fresh handler object for each bridge action name that
 * JSBridgeTemplateEngineDecorator registers. Ten methods return JSActionHandler subtypes.
 * newGetConfiguration is typed only as the bridge's WVJBHandler interface, although the class it
 * creates extends JSActionHandler. Every call returns a new instance, so no state is shared
 * between bridges.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.TemplateDetail;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

public class ActionFactory {

   public static JSActionHandler newLogin(Context context) {
      return new LoginAction(context);
   }

   public static JSActionHandler newLogout(Context context) {
      return new LogoutAction(context);
   }

   public static JSActionHandler newSmartAction(Context context) {
      return new SmartActionAction(context);
   }

   /**
    * The template ID is stored in the action and later sent as the statistic's origin.
    */
   public static JSActionHandler newStatistic(Context context, String templateID) {
      return new StatisticAction(context, templateID);
   }

   public static JSActionHandler newUserID(Context context) {
      return new UserIDAction(context);
   }

   public static JSActionHandler newUser(Context context) {
      return new UserAction(context);
   }

   public static JSActionHandler newGetTemplateData(Context context) {
      return new GetTemplateDataAction(context);
   }

   public static JSActionHandler newCreateUserData(Context context) {
      return new CreateUserDataAction(context);
   }

   public static JSActionHandler newFindUserData(Context context) {
      return new FindUserDataAction(context);
   }

   public static JSActionHandler newDeleteUserData(Context context) {
      return new DeleteUserDataAction(context);
   }

   public static WebViewJavascriptBridge.WVJBHandler newGetConfiguration(Context context, TemplateDetail detail) {
      return new GetConfigurationAction(context, detail);
   }
}
