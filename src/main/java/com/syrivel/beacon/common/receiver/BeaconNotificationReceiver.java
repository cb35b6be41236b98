/*
 * Runs when the user taps a posted beacon notification. It reads the id put there by
 * BeaconNotificationIntentDecorator, looks the notification up, and passes it to
 * SmartActionNotificationListener as opened.
 */
package com.syrivel.beacon.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.geolocation.telmeno.NaoBeaconDataProvider;
import com.syrivel.beacon.common.beacon.BeaconNotification;
import com.syrivel.beacon.common.beacon.BeaconNotificationListener;
import com.syrivel.beacon.common.data.BeaconNotificationDataProvider;
import com.syrivel.beacon.common.data.NotificationFinderStrategy;
import com.syrivel.beacon.common.notification.SmartActionNotificationListener;

/**
 * Receives the tap on a beacon notification: the notification is read again by its id and
 * reported as opened, which runs its smart action.
 */
public class BeaconNotificationReceiver extends BroadcastReceiver {

    /**
     * Returned when the intent has no id extra; such intents are ignored.
     */
    private static final int NO_NOTIFICATION_ID = -1;

    @Override
    public void onReceive(final Context context, Intent intent) {
        int notificationID = intent.getIntExtra(BeaconNotificationIntentDecorator.NOTIFICATION_ID_KEY, NO_NOTIFICATION_ID);
        if (notificationID != NO_NOTIFICATION_ID) {
            // Final so the anonymous strategy below can use it.
            final BeaconNotificationListener listener = new SmartActionNotificationListener();
            BeaconNotificationDataProvider dataProvider = new NaoBeaconDataProvider();
            // The strategy is called only when the id is found, so an unknown id does nothing.
            dataProvider.retrieveNotification(notificationID, new NotificationFinderStrategy() {
                @Override
                public void processNotification(BeaconNotification notification) {
                    listener.onNotificationOpened(context, notification);
                }
            }, context);
        }
    }
}
