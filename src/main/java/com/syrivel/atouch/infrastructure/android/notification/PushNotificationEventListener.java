/*
 * Callbacks for push events, each given a Context and the event as a
 * PushNotificationIntentDecorator: a message received, a registration completed, a notification
 * opened.
 */
package com.syrivel.atouch.infrastructure.android.notification;

import android.content.Context;

/**
 * Told about the push notification events.
 */
public interface PushNotificationEventListener {

    void onPushNotificationReceived(Context context, PushNotificationIntentDecorator decoratedIntent);

    void onRegistrationCompleted(Context context, PushNotificationIntentDecorator decoratedIntent);

    void onNotificationOpened(Context context, PushNotificationIntentDecorator decoratedIntent);
}
