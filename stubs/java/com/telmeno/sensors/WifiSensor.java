/*
 * Stand-in for the com.telmeno indoor positioning SDK (a device). It hands on the positions and
 * beacon sightings it is fed, through a feed method that a test or the host calls, and gives no
 * canned answers of its own.
 */
package com.telmeno.sensors;

import android.content.ContextWrapper;

import com.telmeno.models.WifiMeasurement;
import com.telmeno.naosdk.api.ISensorObserver;

public class WifiSensor extends BaseSensor {

    private final boolean passiveScanOnly;

    public WifiSensor(ContextWrapper context, ISensorObserver observer, boolean passiveScanOnly) {
        super(context, observer);
        this.passiveScanOnly = passiveScanOnly;
    }

    /**
     * Fed by the host or a test with the number of access points a scan saw.
     */
    public void feedScan(int accessPointCount) {
        handOn(new WifiMeasurement(accessPointCount));
    }
}
