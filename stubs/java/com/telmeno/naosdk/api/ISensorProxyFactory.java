/*
 * Stand-in for the com.telmeno indoor positioning SDK (a device). It hands on the positions and
 * beacon sightings it is fed, through a feed method that a test or the host calls, and gives no
 * canned answers of its own.
 */
package com.telmeno.naosdk.api;

import java.util.ArrayList;

/**
 * What the positioning engine asks of the host for its sensors.
 */
public abstract class ISensorProxyFactory {

    /**
     * Null when the sensor type is not available.
     */
    public abstract ISensorProxy create(TSENSORTYPE sensorType, ISensorObserver observer);

    public abstract void bleResetEnabled(boolean enabled);

    public abstract void releaseWakelock(boolean checkGeofence);

    public abstract void requestWakelock(boolean checkGeofence);

    public abstract void onBleStateChanged(boolean state);

    public abstract void setBLEDevicesScanFilter(ArrayList<String> addresses);

    public abstract void setUuidMap(UuidMap map);
}
