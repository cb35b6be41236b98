/*
 * Beacon notification filter that accepts either all notifications or none, based on the
 * beacon-enabled preference, which defaults to true when unset; the value is read once at
 * construction, so a later change needs a new filter.
 */
package com.syrivel.beacon.common.filter;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.beacon.common.R;
import com.syrivel.beacon.common.beacon.BeaconNotification;

class NotificationActivatedFilter implements BeaconNotificationFilter {
    private boolean isActivated;

    public NotificationActivatedFilter(Context context) {
        SharedPreferencesWrapper sharedPreferencesWrapper = new SharedPreferencesWrapper(context);
        String beaconEnabledKey = context.getString(R.string.telmeno_beacon_preference_enable_key);
        isActivated = sharedPreferencesWrapper.readBoolean(beaconEnabledKey, true);
    }

    @Override
    public boolean accept(BeaconNotification notification) {
        return isActivated;
    }
}
