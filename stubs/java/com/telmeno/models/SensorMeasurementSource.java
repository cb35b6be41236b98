/*
 * Stand-in for the com.telmeno indoor positioning SDK (a device). It hands on the positions and
 * beacon sightings it is fed, through a feed method that a test or the host calls, and gives no
 * canned answers of its own.
 */
package com.telmeno.models;

/**
 * Receives the measurements of the sensors it is registered on.
 */
public interface SensorMeasurementSource {

    void onMeasurement(SensorMeasurement measurement);
}
