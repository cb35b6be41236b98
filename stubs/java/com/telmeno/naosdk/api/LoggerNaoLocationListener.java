/*
 * Stand-in for the com.telmeno indoor positioning SDK (a device). It hands on the positions and
 * beacon sightings it is fed, through a feed method that a test or the host calls, and gives no
 * canned answers of its own.
 */
package com.telmeno.naosdk.api;

/**
 * Gets how many Wi-Fi access points and BLE beacons the last scans saw.
 */
public interface LoggerNaoLocationListener {

    void NotifyWifiAPsNumberUpdate(int accessPointCount);

    void NotifyBleBeaconsNumberUpdate(int beaconCount);
}
