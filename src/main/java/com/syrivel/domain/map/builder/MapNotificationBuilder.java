package com.syrivel.domain.map.builder;

import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.notification.handler.NotificationHandler;

/**
 * Creates the notifications of the map screen. Each call returns a new notification, not yet
 * shown.
 */
public interface MapNotificationBuilder {

    VisualNotification createNoBoothFoundForRouteAlert(NotificationHandler resultHandler);

    VisualNotification createNoUnvisitedBoothFoundForRouteAlert(NotificationHandler resultHandler);

    VisualNotification createWayFindingNotFoundNotification();

    VisualNotification createMapNotFoundNotification();

    VisualNotification createNextBoothNotFoundRouteNotification();

    VisualNotification createSmartRouteFirstTimeTutorialNotification();
}
