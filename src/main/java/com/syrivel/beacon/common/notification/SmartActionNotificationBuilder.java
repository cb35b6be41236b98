/*
 * Fluent builder that collects a title, message, ids and a vibrate flag, then in build posts a
 * notification whose tap broadcasts an intent to BeaconNotificationReceiver. The setters only
 * store values and return the builder for chaining; build must come last because it reads them
 * all. Unset ints stay 0 and unset strings stay null.
 */
package com.syrivel.beacon.common.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syrivel.beacon.common.R;
import com.syrivel.beacon.common.receiver.BeaconNotificationIntentDecorator;
import com.syrivel.beacon.common.receiver.BeaconNotificationReceiver;

public class SmartActionNotificationBuilder {
    /**
     * Offset added to the group id to form the id posted to the system, e.g. group 12 posts as
     * 5012.
     */
    public static final int NOTIFICATION_ID_MIN = 5000;
    private int notificationID;
    private int notificationGroupID;
    private String title;
    private String message;
    private boolean vibrateEnabled;

    public SmartActionNotificationBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public SmartActionNotificationBuilder setNotificationID(int notificationID) {
        this.notificationID = notificationID;
        return this;
    }

    public SmartActionNotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public SmartActionNotificationBuilder setNotificationGroupID(int notificationGroupID) {
        this.notificationGroupID = notificationGroupID;
        return this;
    }

    public SmartActionNotificationBuilder setVibrateEnabled(boolean value) {
        vibrateEnabled = value;
        return this;
    }

    public void build(Context context) {
        Intent resultIntent = new Intent(context, BeaconNotificationReceiver.class);
        // The decorator is given notificationID, while the request code below and the posted id
        // both use notificationGroupID.
        resultIntent = BeaconNotificationIntentDecorator.decorate(resultIntent, notificationID);
        // Using the group id as request code gives one pending intent per group;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code, and
        // FLAG_IMMUTABLE keeps other apps from altering it.
        PendingIntent resultPendingIntent =
                PendingIntent.getBroadcast(context,
                        notificationGroupID,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setContentTitle(title)
                        .setSmallIcon(R.drawable.icon_notification)
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent)
                        .setContentText(message);

        // Without the flag no defaults are set, so no default vibration is requested.
        if (vibrateEnabled)
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

        // Gets an instance of the NotificationManager service
        NotificationManager notifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        notifyMgr.notify(notificationGroupID + NOTIFICATION_ID_MIN, mBuilder.build());
    }
}
