/*
 * Decides for each notification whether it passes; true keeps it.
 */
package com.syrivel.beacon.common.filter;

import com.syrivel.beacon.common.beacon.BeaconNotification;

public interface BeaconNotificationFilter {

    boolean accept(BeaconNotification notification);
}
