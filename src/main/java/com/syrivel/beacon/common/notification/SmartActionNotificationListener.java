/*
 * Handles beacon notification events. When a notification is ready, it logs a displayed statistic
 * and posts it through SmartActionNotificationBuilder; when one is opened, it logs a clicked
 * statistic and broadcasts a smart-action intent built from the notification's action URI. In both
 * paths the statistic is sent first.
 */
package com.syrivel.beacon.common.notification;

import android.content.Context;
import android.content.Intent;

import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.beacon.common.R;
import com.syrivel.beacon.common.beacon.BeaconNotification;
import com.syrivel.beacon.common.beacon.BeaconNotificationListener;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class SmartActionNotificationListener implements BeaconNotificationListener {
    /**
     * Source label sent with each statistic, alongside the notification id converted to a string.
     */
    private static final String BEACON_NOTIFICATION_STAT_FROM = "BeaconNotification";

    private void sendSmartAction(String actionURI, Context context) {
        Intent smartActionIntent = NavigationIntentFactory.newSmartActionIntent(actionURI, context);
        context.sendBroadcast(smartActionIntent);
    }

    @Override
    public void onNotificationOpened(Context context, BeaconNotification notification) {
        sendBeaconNotificationStatistics(context, EventStatType.NOTIFICATION_CLICKED, notification.getId());
        sendSmartAction(notification.getAction(), context);
    }

    @Override
    public void onNotificationReadyToBeDisplayed(Context context, BeaconNotification notification) {
        sendBeaconNotificationStatistics(context, EventStatType.NOTIFICATION_DISPLAYED, notification.getId());
        SmartActionNotificationBuilder builder = new SmartActionNotificationBuilder();
        // The notification id serves as both the receiver-intent id and the group id, so it is
        // posted as id plus 5000, e.g. id 7 posts as 5007; the title is always the app name and
        // vibration is always on.
        builder.setMessage(notification.getMessage())
                .setNotificationID(notification.getId())
                .setTitle(context.getString(R.string.app_name))
                .setNotificationGroupID(notification.getId())
                .setVibrateEnabled(true)
                .build(context);
    }

    private void sendBeaconNotificationStatistics(Context context, EventStatType action, int notificationID) {
        StatisticSender.send(context, action, BEACON_NOTIFICATION_STAT_FROM, String.valueOf(notificationID));
    }
}
