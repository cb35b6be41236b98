/*
 * Stand-in for the com.telmeno indoor positioning SDK (a device). It hands on the positions and
 * beacon sightings it is fed, through a feed method that a test or the host calls, and gives no
 * canned answers of its own.
 */
package com.telmeno.naosdk.api;

public interface NaoBeaconListener {

    /**
     * A site beacon is in range; the id is the beacon's foreign id in the show data.
     */
    void onBeaconSighted(String beaconForeignId);
}
