package com.syrivel.beacon.common.receiver;

import android.content.Intent;

/**
 * Carries the notification id from a posted beacon notification to BeaconNotificationReceiver.
 */
public class BeaconNotificationIntentDecorator {

    static final String NOTIFICATION_ID_KEY = "com.syrivel.beacon.NOTIFICATION_ID";

    public static Intent decorate(Intent intent, int notificationID) {
        intent.putExtra(NOTIFICATION_ID_KEY, notificationID);
        return intent;
    }

    private BeaconNotificationIntentDecorator() {
    }
}
