/*
 * Builds the app's push notification listener by wrapping a base listener with each available
 * implementation of PushNotificationListenerDecorator. LoggerNotificationEventHandlerDecorator is
 * one such implementation.
 */
package com.syrivel.atouch.plugin.pushnotification.handler;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationListenerDecorator;
import com.syrivel.atouch.infrastructure.runtime.Decorator;

public class NotificationEventHandlerFactory {

    public PushNotificationEventListener newListener() {
        PushNotificationEventListener listener = new NotificationEventHandlerListener();
        return Decorator.decorate(listener).withImplementationsOf(PushNotificationListenerDecorator.class);
    }

}
