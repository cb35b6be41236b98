/*
 * Stand-in for the com.telmeno indoor positioning SDK (a device). It hands on the positions and
 * beacon sightings it is fed, through a feed method that a test or the host calls, and gives no
 * canned answers of its own.
 */
package com.telmeno.naosdk.api;

import com.telmeno.models.SensorMeasurement;

/**
 * The positioning engine side of a sensor: it gets every measurement of a running sensor.
 */
public interface ISensorObserver {

    void onSensorMeasurement(SensorMeasurement measurement);
}
