/*
 * Handles VIEW intents carrying a URL. It first tries UrlConverter, logs any throwable, and
 * records push-click statistics when the intent came from a notification. If nothing opened the
 * URL, it rebroadcasts the data as a smart action intent.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.utils.UrlConverter;

@Deprecated
public class UrlReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        boolean triggered = false;
        Uri data = intent.getData();
        // Any Throwable is caught and logged, so a failure leaves triggered false and the fallback
        // below still runs.
        try
        {
            if (Intent.ACTION_VIEW.equals(intent.getAction()))
            {
                triggered = UrlConverter.openByUrlIfInitialized(context, data);
            }
        }
        catch (Throwable thr)
        {
            Logger.getLogger().w(UrlReceiver.class, "Unable to process the intent:", thr);
        }
        // Runs whether or not the URL was handled.
        sendStatIfNeeded(context, intent);
        if (!triggered && data != null)
        {
            // setPackage limits delivery of the fallback to this app's own receivers.
            Intent smartActionIntent = NavigationIntentFactory.newSmartActionIntent(data).setPackage(context.getPackageName());
            context.sendBroadcast(smartActionIntent);
        }
    }

    private void sendStatIfNeeded(Context context, Intent intent)
    {
        // The presence of the pushNotification extra marks an intent opened from the notification
        // bar, and its value is sent as the statistic's message.
        boolean isPushedNotificationAction = intent.hasExtra("pushNotification");
        if (isPushedNotificationAction)
        {
            String message = intent.getStringExtra("pushNotification");
            StatisticSender.send(context, EventStatType.PUSH_NOTIFICATION_CLICKED, "NotificationBar", message);
        }
    }

}
