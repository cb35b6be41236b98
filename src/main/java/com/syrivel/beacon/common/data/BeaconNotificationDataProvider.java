package com.syrivel.beacon.common.data;

import android.content.Context;

public interface BeaconNotificationDataProvider {

    /**
     * Hands the notification with this id to the strategy; nothing is called when there is none.
     */
    void retrieveNotification(int notificationID, NotificationFinderStrategy strategy, Context context);
}
