/*
 * Stand-in for the com.telmeno indoor positioning SDK (a device). It hands on the positions and
 * beacon sightings it is fed, through a feed method that a test or the host calls, and gives no
 * canned answers of its own.
 */
package com.telmeno.naosdk.controllers;

/**
 * Whether the device is inside the site's OS geofence, as last reported to it.
 */
public class AndroidGeofencingService {

    private static volatile boolean insideOSGeofence = false;

    /**
     * Fed by the host or a test when the geofence is entered or left.
     */
    public static void setInsideOSGeofence(boolean inside) {
        insideOSGeofence = inside;
    }

    public static boolean isInsideOSGeofence() {
        return insideOSGeofence;
    }

    private AndroidGeofencingService() {
    }
}
