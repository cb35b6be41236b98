package com.syrivel.atouch.infrastructure.android.notification;

import com.syrivel.atouch.infrastructure.runtime.ObjectDecorator;

/**
 * Plugin that wraps the push notification listener.
 */
public interface PushNotificationListenerDecorator extends ObjectDecorator<PushNotificationEventListener> {
}
