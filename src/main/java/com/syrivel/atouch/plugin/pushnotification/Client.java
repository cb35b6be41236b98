/*
 * Connects the push messaging host to the app: the constructor registers this object as receiver,
 * and the host then calls onRegistered with the channel id and onMessage for each message.
 * onMessage reads the push preferences again for every message, so changing them affects the next
 * message. It packs smartAction, alert, smartActionTitle and the whole message into the tap
 * intent, which are the same values showNotificationDialog takes.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.plugin.pushnotification.decorator.NotificationChannelDecorator;
import com.syrivel.atouch.plugin.pushnotification.decorator.NotificationMessageDecorator;
import com.syrivel.atouch.plugin.pushnotification.handler.NotificationEventHandlerFactory;
import com.syrivel.atouch.plugin.pushnotification.handler.PopupMessageDialogActivity;
import com.syrivel.atouch.plugin.pushnotification.handler.PopupMessageIconClickHandler;
import com.syrivel.atouch.plugin.pushnotification.login.LoginListenerDecorated;
import com.syrivel.infrastructure.android.activity.permission.PushPreferencesProvider;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.stub.push.PushMessagingHost;

/**
 * Entry point of the push notification plugin. It registers the device with the push messaging
 * host, keeps the channel id as "urban_token" (sent with the login), and turns each message into a
 * notification whose tap opens the popup, while push is enabled in the push preferences.
 */
public class Client implements PushMessagingHost.Receiver {

    /**
     * Smart action value meaning the popup offers no action button.
     */
    public static final String NO_SMART_ACTION = "";

    private static final String ACTION_MESSAGE = "com.aerogear.push.MESSAGE";
    /**
     * One fixed id, so each new message's notification replaces the one still shown rather than
     * stacking.
     */
    private static final int NOTIFICATION_ID = 0x5055;

    /**
     * The application context, so the Client does not hold on to the Activity or service it was
     * built with.
     */
    private final Context context;
    private final PushNotificationEventListener listener;

    public Client(Context context) {
        this.context = context.getApplicationContext();
        listener = new NotificationEventHandlerFactory().newListener();
        // Registering last means that any callback finds context and listener already set.
        PushMessagingHost.register(this.context, this);
    }

    @Override
    public void onRegistered(String channelId) {
        // Overwrites the stored id whenever the host registers again, before the listener is told.
        new SharedPreferencesWrapper(context).writeString(LoginListenerDecorated.PUSH_NOTIFICATION_ALIAS, channelId);
        listener.onRegistrationCompleted(context, new NotificationChannelDecorator(channelId));
    }

    @Override
    public void onMessage(Bundle message) {
        PushPreferencesProvider preferences = new PushPreferencesProvider(context);
        // With push disabled the message is dropped entirely: no listener call and no
        // notification.
        if (!preferences.serviceEnabled()) {
            return;
        }
        listener.onPushNotificationReceived(context, new NotificationMessageDecorator(message, ACTION_MESSAGE));

        Intent tap = new Intent(context, PopupMessageIconClickHandler.class);
        // A missing smartAction becomes NO_SMART_ACTION; alert and smartActionTitle are passed as
        // found, possibly null.
        tap.putExtra("smartAction", message.getString("smartAction", NO_SMART_ACTION));
        tap.putExtra("alert", message.getString("alert"));
        tap.putExtra("smartActionTitle", message.getString("smartActionTitle"));
        tap.putExtra("statsMessageBundle", message);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the newest message, matching the single notification id.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, tap,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Bit mask of defaults: sound on and vibration off gives DEFAULT_SOUND alone, and both off
        // gives 0, a silent notification.
        int defaults = (preferences.soundEnabled() ? Notification.DEFAULT_SOUND : 0)
                | (preferences.vibrationEnabled() ? Notification.DEFAULT_VIBRATE : 0);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message.getString("alert"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setDefaults(defaults)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }

    /**
     * Counts the click when the push message is given, then opens the popup with the message and,
     * when there is one, the smart-action button.
     */
    public static void showNotificationDialog(Bundle statsMessageBundle, Context context, String smartAction, String alert, String smartActionTitle) {
        // A null bundle skips the statistic but still opens the popup.
        if (statsMessageBundle != null) {
            StatisticSender.send(context, EventStatType.PUSH_NOTIFICATION_CLICKED, "NotificationBar", statsMessageBundle.getString("alert"));
        }

        Intent intent = new Intent(context, PopupMessageDialogActivity.class);
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("smartAction", smartAction);
        intent.putExtra("alert", alert);
        intent.putExtra("smartActionTitle", smartActionTitle);
        context.startActivity(intent);
    }
}
