package com.syrivel.atouch.infrastructure.android.notification;

import android.os.Parcelable;

/**
 * A push event (message, registration, channel update) seen as an intent.
 */
public interface PushNotificationIntentDecorator {

    String getMessage();

    String getAction();

    String getStringExtra(String key);

    Parcelable getPushMessage();
}
