package com.syrivel.atouch.plugin.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.plugin.pushnotification.handler.PopupMessageDialogActivity;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Entry point of the push notification plugin. The push messaging host is not part of this
 * build, so registration is delegated to PushHostStandIn, which registers nothing: no channel id
 * is stored and no message arrives.
 */
public class Client {

    /**
     * Smart action value meaning the popup offers no action button.
     */
    public static final String NO_SMART_ACTION = "";

    private final PushHostStandIn host;

    public Client(Context context) {
        host = new PushHostStandIn();
        host.register(context.getApplicationContext());
    }

    /**
     * Counts the click when the push message is given, then opens the popup with the message and,
     * when there is one, the smart-action button.
     */
    public static void showNotificationDialog(Bundle statsMessageBundle, Context context, String smartAction, String alert, String smartActionTitle) {
        if (statsMessageBundle != null) {
            StatisticSender.send(context, EventStatType.PUSH_NOTIFICATION_CLICKED, "NotificationBar", statsMessageBundle.getString("alert"));
        }

        Intent intent = new Intent(context, PopupMessageDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("smartAction", smartAction);
        intent.putExtra("alert", alert);
        intent.putExtra("smartActionTitle", smartActionTitle);
        context.startActivity(intent);
    }
}
