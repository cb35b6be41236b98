/*
 * Stand-in for the com.telmeno indoor positioning SDK (a device). It hands on the positions and
 * beacon sightings it is fed, through a feed method that a test or the host calls, and gives no
 * canned answers of its own.
 */
package com.telmeno.sensors;

import android.content.ContextWrapper;

/**
 * The magnetometer, read through the motion sensor unit: it runs while that unit runs.
 */
public class MagnetoSensor extends BaseSensor {

    private final MemsSensor memsSensor;

    public MagnetoSensor(ContextWrapper context, MemsSensor memsSensor) {
        super(context, null);
        this.memsSensor = memsSensor;
    }

    @Override
    public boolean isRunning() {
        return memsSensor != null && memsSensor.isRunning();
    }
}
