/*
 * Creates the map screen's notifications for Android. Alerts the user must acknowledge are
 * ButtonNotifications with a title, a message, the platform OK label and a handler the caller
 * supplies. Error messages that need no reply are ToastNotifications built from a single string
 * resource, with no handler.
 */
package com.syrivel.infrastructure.android.view.map.builder;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.notification.handler.NotificationHandler;
import com.syrivel.infrastructure.android.view.map.notification.ButtonNotification;
import com.syrivel.infrastructure.android.view.map.notification.ToastNotification;

public class AndroidMapNotificationBuilder implements MapNotificationBuilder {
    private Context context;

    public AndroidMapNotificationBuilder(Context context) {
        this.context = context;
    }

    @Override
    public VisualNotification createNoBoothFoundForRouteAlert(NotificationHandler resultHandler) {
        // The caller's handler is passed straight through to the OK button notification.
        return new ButtonNotification(
                context,
                R.string.map_no_booth_found_message_title,
                R.string.map_no_booth_found_message,
                android.R.string.ok,
                resultHandler);
    }

    @Override
    public VisualNotification createNoUnvisitedBoothFoundForRouteAlert(NotificationHandler resultHandler) {
        // Shares its title with the smart route instruction alert and differs only in the message
        // shown.
        return new ButtonNotification(
                context,
                R.string.map_smart_route_instruction_message_title,
                R.string.map_no_unvisited_booth_found_message,
                android.R.string.ok,
                resultHandler);
    }

    @Override
    public VisualNotification createWayFindingNotFoundNotification() {
        // The error notifications below are toasts and take no handler, so callers get no
        // completion callback from them.
        return new ToastNotification(context, R.string.map_wayfinding_error_message);
    }

    @Override
    public VisualNotification createMapNotFoundNotification() {
        return new ToastNotification(context, R.string.map_unable_to_find_floorplan_error_message);
    }

    @Override
    public VisualNotification createNextBoothNotFoundRouteNotification() {
        return new ToastNotification(context, R.string.map_unable_to_find_next_booth);
    }

    @Override
    public VisualNotification createSmartRouteFirstTimeTutorialNotification() {
        // Unlike the other button alerts, this takes no handler from the caller and supplies one
        // whose onNotificationDone does nothing, so closing the tutorial triggers no further
        // action.
        return new ButtonNotification(
                context,
                R.string.map_smart_route_tutorial_message_title,
                R.string.map_smart_route_tutorial_message,
                android.R.string.ok,
                new NotificationHandler() {
                    @Override
                    public void onNotificationDone() {

                    }
                });
    }
}
