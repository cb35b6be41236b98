/*
 * Stand-in for the com.telmeno indoor positioning SDK (a device). It hands on the positions and
 * beacon sightings it is fed, through a feed method that a test or the host calls, and gives no
 * canned answers of its own.
 */
package com.telmeno.sensors;

import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import com.telmeno.models.BleBeaconMeasurement;
import com.telmeno.naosdk.api.ISensorObserver;
import com.telmeno.naosdk.api.UuidMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth LE scanner. With a scan filter set, only the listed device addresses count.
 */
public abstract class BleSensor extends BaseSensor {

    private volatile ArrayList<String> scanFilter;
    private volatile UuidMap uuidMap;
    private volatile boolean resetEnabled;

    BleSensor(ContextWrapper context, ISensorObserver observer) {
        super(context, observer);
    }

    public boolean isBleSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Whether the Bluetooth adapter may be reset when scans stall.
     */
    public void setResetEnabled(boolean resetEnabled) {
        this.resetEnabled = resetEnabled;
    }

    public void setScanFilter(ArrayList<String> addresses) {
        this.scanFilter = new ArrayList<>(addresses);
    }

    public void setUuidMap(UuidMap uuidMap) {
        this.uuidMap = uuidMap;
    }

    /**
     * Fed by the host or a test with the device addresses a scan saw.
     */
    public void feedScan(List<String> deviceAddresses) {
        ArrayList<String> filter = scanFilter;
        int count = 0;
        for (String address : deviceAddresses) {
            if (filter == null || filter.isEmpty() || filter.contains(address)) {
                count++;
            }
        }
        handOn(new BleBeaconMeasurement(count));
    }
}
