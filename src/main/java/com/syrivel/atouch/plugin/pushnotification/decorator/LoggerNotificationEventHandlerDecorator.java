package com.syrivel.atouch.plugin.pushnotification.decorator;

import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationListenerDecorator;
import com.syrivel.common.log.Logger;

/**
 * This class decorates any class implementing the Push Notification Event handler interface,
 * logging relevant steps of the Push Notification process.
 *
 */
public class LoggerNotificationEventHandlerDecorator implements PushNotificationListenerDecorator {
    /**
     * Decorates the object received as a parameter by an object that logs steps during the
     * execution of the push notification process.
     *
     * @param objectToDecorate The object to be decorated
     * @return                 The decorated object
     */
    @Override
    public PushNotificationEventListener decorate(PushNotificationEventListener objectToDecorate) {
        // Each decorate call creates its own logger. It is named after the listener interface
        // rather than the wrapper class, so all wrapped listeners log under one name.
        Logger logger = new LoggerFactory().createLoggerFor(PushNotificationEventListener.class);
        // The returned wrapper delegates every call to objectToDecorate.
        return new LoggerNotificationEventHandlerDecorated(objectToDecorate, logger);
    }
}
