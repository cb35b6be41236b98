/*
 * Told when a beacon notification is ready to display and when the user opens it.
 */
package com.syrivel.beacon.common.beacon;

import android.content.Context;

public interface BeaconNotificationListener {

    void onNotificationReadyToBeDisplayed(Context context, BeaconNotification notification);

    void onNotificationOpened(Context context, BeaconNotification notification);
}
