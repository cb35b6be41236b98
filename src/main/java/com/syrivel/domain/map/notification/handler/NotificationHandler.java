package com.syrivel.domain.map.notification.handler;

/**
 * Called once the user has acknowledged a notification.
 */
public interface NotificationHandler {

    void onNotificationDone();
}
