/*
 * Presents a notification Bundle and an action as a push notification intent. The message is the
 * bundle's "alert" string, the push message is the bundle itself, and string extras are never read
 * from the bundle.
 */
package com.syrivel.atouch.plugin.pushnotification.decorator;

import android.os.Bundle;
import android.os.Parcelable;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;
import com.syrivel.domain.Constants;

public class NotificationMessageDecorator implements PushNotificationIntentDecorator {

    private Bundle message;
    private String action;

    public NotificationMessageDecorator(Bundle message, String action) {
        this.message = message;
        this.action = action;
    }

    @Override
    public String getMessage() {
        // Returns null when the bundle has no "alert" entry, and throws if the bundle itself is
        // null.
        return message.getString("alert");
    }

    @Override
    public String getAction(){
        return action;
    }

    @Override
    public String getStringExtra(String key) {
        // The key is ignored, so every lookup gets the EMPTY_STRING constant.
        return Constants.EMPTY_STRING;
    }

    @Override
    public Parcelable getPushMessage() {
        return message;
    }


}
