/*
 * Stand-in for the com.telmeno indoor positioning SDK (a device). It hands on the positions and
 * beacon sightings it is fed, through a feed method that a test or the host calls, and gives no
 * canned answers of its own.
 */
package com.telmeno.sensors;

import android.content.ContextWrapper;

import com.telmeno.naosdk.api.ISensorObserver;

/**
 * Motion sensors (accelerometer, gyroscope).
 */
public class MemsSensor extends BaseSensor {

    public MemsSensor(ContextWrapper context, ISensorObserver observer) {
        super(context, observer);
    }
}
