/*
 * Stand-in for the com.telmeno indoor positioning SDK (a device). It hands on the positions and
 * beacon sightings it is fed, through a feed method that a test or the host calls, and gives no
 * canned answers of its own.
 */
package com.telmeno.sensors;

import android.content.ContextWrapper;

import com.telmeno.naosdk.api.ISensorObserver;

/**
 * The BLE scanner of Android 4.3 and later.
 */
public class BleSensor43 extends BleSensor {

    public BleSensor43(ContextWrapper context, ISensorObserver observer) {
        super(context, observer);
    }
}
