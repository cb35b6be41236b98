/*
 * Stand-in for the com.telmeno indoor positioning SDK (a device). It hands on the positions and
 * beacon sightings it is fed, through a feed method that a test or the host calls, and gives no
 * canned answers of its own.
 */
package com.telmeno.models;

public class BleBeaconMeasurement extends SensorMeasurement {

    private final int beaconCount;

    public BleBeaconMeasurement(int beaconCount) {
        this.beaconCount = beaconCount;
    }

    public int getBeaconCount() {
        return beaconCount;
    }
}
