/*
 * Wraps another push notification listener and forwards each of the three callbacks to it with the
 * same context and intent. Received and opened events write a debug log line first. Registration
 * completion is forwarded without logging. It is package-private and is built by
 * LoggerNotificationEventHandlerDecorator, which supplies the logger.
 */
package com.syrivel.atouch.plugin.pushnotification.decorator;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;
import com.syrivel.common.log.Logger;

/**
 * An implementation of the push notification that logs steps of the push notification handling.
 */
class LoggerNotificationEventHandlerDecorated implements PushNotificationEventListener {

    /**
     * Every callback is delegated here, so a null listener fails on the first event.
     */
    private final PushNotificationEventListener decoratedObject;


    private Logger logger;

    public LoggerNotificationEventHandlerDecorated(PushNotificationEventListener decoratedObject, Logger logger) {
        this.decoratedObject = decoratedObject;
        this.logger = logger;
    }

    @Override
    public void onPushNotificationReceived(Context context, PushNotificationIntentDecorator decoratedIntent) {
        // The log line is written before delegating, so it appears even if the wrapped listener
        // throws.
        logger.debug("Aerogear Push Notification received");
        decoratedObject.onPushNotificationReceived(context, decoratedIntent);
    }

    @Override
    public void onRegistrationCompleted(Context context, PushNotificationIntentDecorator decoratedIntent) {
        // Forwarded without a log line, unlike the other two callbacks.
        decoratedObject.onRegistrationCompleted(context, decoratedIntent);
    }

    @Override
    public void onNotificationOpened(Context context, PushNotificationIntentDecorator decoratedIntent) {
        logger.debug("Aerogear Push Notification opened");
        decoratedObject.onNotificationOpened(context, decoratedIntent);
    }
}
