package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.atouch.infrastructure.android.service.UserDataService;

/**
 * Builders for the intents that start the user data synchronization service. Each carries the
 * time it was built under UserDataService.TIMESTAMP, so the sync-finished event can be matched to
 * its request.
 */
public class SynchronizerIntentFactory {

    private SynchronizerIntentFactory() {
    }

    /**
     * Sends the device changes and takes back the whole user data of the logged user.
     */
    public static Intent buildFullSync(Context context) {
        return buildSyncIntent(context, UserDataService.ACTION_FULL_SYNC);
    }

    /**
     * Sends the device changes, then removes the user data from the device.
     */
    public static Intent buildLogout(Context context) {
        return buildSyncIntent(context, UserDataService.ACTION_LOGOUT);
    }

    /**
     * Removes the user data from the device without sending anything.
     */
    public static Intent buildDeleteSync(Context context) {
        return buildSyncIntent(context, UserDataService.ACTION_CLEAR_DATA);
    }

    private static Intent buildSyncIntent(Context context, String action) {
        Intent intent = new Intent(context, UserDataService.class);
        intent.setAction(action);
        intent.putExtra(UserDataService.TIMESTAMP, System.currentTimeMillis());
        return intent;
    }
}
