package com.syrivel.domain.map.notification;

/**
 * A message for the user, such as an alert or a toast.
 */
public interface VisualNotification {

    void show();
}
