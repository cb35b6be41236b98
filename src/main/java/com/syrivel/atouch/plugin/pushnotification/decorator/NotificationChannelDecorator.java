/*
 * Presents a channel ID as a push notification intent. The message and every string extra return
 * that ID, the action is a fixed channel-updated string, and no push message bundle exists.
 */
package com.syrivel.atouch.plugin.pushnotification.decorator;

import android.os.Parcelable;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;

public class NotificationChannelDecorator implements PushNotificationIntentDecorator {

    private String channelID;

    public NotificationChannelDecorator(String channelID) {
        this.channelID = channelID;
    }

    @Override
    public String getMessage() {
        return channelID;
    }

    @Override
    public String getAction(){
        return "com.aerogear.push.CHANNEL_UPDATED";
    }

    @Override
    public String getStringExtra(String key) {
        // The key is ignored, so any extra lookup gets the channel ID.
        return channelID;
    }

    @Override
    public Parcelable getPushMessage() {
        // Callers must handle null here.
        return null;
    }


}
