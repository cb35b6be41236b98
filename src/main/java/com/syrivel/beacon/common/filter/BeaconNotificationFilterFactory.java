package com.syrivel.beacon.common.filter;

import android.content.Context;

public class BeaconNotificationFilterFactory {

    /**
     * The filter reads the beacon setting once, so build a new one for each sighting.
     */
    public static BeaconNotificationFilter newActivatedFilter(Context context) {
        return new NotificationActivatedFilter(context);
    }

    private BeaconNotificationFilterFactory() {
    }
}
