package com.syrivel.smartaction.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the "com.syrivel.intent.action.SMART_ACTION" broadcasts and runs the smart action named
 * by their data URI.
 */
public class SmartActionBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            new SmartActionIntentBroadcaster().sendBroadCast(context, intent);
        } catch (MalformedSmartActionException e) {
            // An intent without data names no action; it is dropped rather than crashing the app.
            Log.e(SmartActionBroadcastReceiver.class.getSimpleName(), "Smart action without data: " + e.getMessage());
        }
    }
}
