/*
 * Base push notification listener whose three callbacks are empty. Any effect of an event comes
 * from decorators wrapped around it. It is package-private, so NotificationEventHandlerFactory is
 * where it gets built and decorated.
 */
package com.syrivel.atouch.plugin.pushnotification.handler;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;

class NotificationEventHandlerListener implements PushNotificationEventListener {

    public NotificationEventHandlerListener() {
    }

    /**
     * Does nothing itself, so a received notification has effect only through the decorators.
     */
    @Override
    public void onPushNotificationReceived(Context context, PushNotificationIntentDecorator decoratedIntent) {
    }


    @Override
    public void onRegistrationCompleted(Context context, PushNotificationIntentDecorator decoratedIntent) {
    }

    @Override
    public void onNotificationOpened(Context context, PushNotificationIntentDecorator decoratedIntent) {
    }

}
