package com.syrivel.beacon.common.beacon;

import java.util.Date;

/**
 * A message tied to a beacon: shown when the beacon is sighted within the time window, and whose
 * smart action runs when the user taps it.
 */
public class BeaconNotification {

    private final int id;
    private final int beaconId;
    private final String message;
    private final String action;
    private final String beaconForeignId;
    private final Date startTime;
    private final Date endTime;

    /**
     * beaconId is -1 and beaconForeignId empty when the notification is read on its own rather
     * than for a sighted beacon.
     */
    public BeaconNotification(int id, int beaconId, String message, String action, String beaconForeignId,
                              Date startTime, Date endTime) {
        this.id = id;
        this.beaconId = beaconId;
        this.message = message;
        this.action = action;
        this.beaconForeignId = beaconForeignId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getAction() {
        return action;
    }

    /**
     * True when the date lies within the window, both bounds included.
     */
    public boolean isActiveAt(Date date) {
        return !date.before(startTime) && !date.after(endTime);
    }
}
