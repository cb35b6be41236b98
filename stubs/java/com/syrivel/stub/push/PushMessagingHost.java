package com.syrivel.stub.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the push messaging host (the push server and the device's messaging service), which
 * cannot be had here. It registers the device under a channel id that it keeps for the
 * installation, and hands the messages it is fed to the registered receiver.
 */
public final class PushMessagingHost {

    public interface Receiver {
        void onRegistered(String channelId);

        void onMessage(Bundle message);
    }

    private static final String PREFERENCES = "push_messaging_host";
    private static final String CHANNEL_ID = "channel_id";

    private static Receiver receiver;

    private PushMessagingHost() {
    }

    /**
     * Registers the device; the receiver gets the channel id at once, and later messages.
     */
    public static synchronized void register(Context context, Receiver newReceiver) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String channelId = preferences.getString(CHANNEL_ID, null);
        if (channelId == null) {
            channelId = UUID.randomUUID().toString();
            preferences.edit().putString(CHANNEL_ID, channelId).apply();
        }
        receiver = newReceiver;
        receiver.onRegistered(channelId);
    }

    /**
     * Delivers a message (keys such as "alert", "smartAction", "smartActionTitle") to the
     * registered device; returns false when no device is registered.
     */
    public static synchronized boolean deliver(Bundle message) {
        if (receiver == null) {
            return false;
        }
        receiver.onMessage(message);
        return true;
    }
}
