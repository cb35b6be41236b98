/*
 * Stand-in for the com.telmeno indoor positioning SDK (a device). It hands on the positions and
 * beacon sightings it is fed, through a feed method that a test or the host calls, and gives no
 * canned answers of its own.
 */
package com.telmeno.naosdk.api;

import android.content.Context;
import android.location.Location;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The positioning service of one site, opened with the site's API key. The device is shared: what
 * it is fed goes to every started service, and each hands it to its listeners. A stopped service
 * gets nothing.
 */
public class NaoLocationService {

    private static final String SOFTWARE_VERSION = "stand-in";

    private static final Set<NaoLocationService> STARTED_SERVICES = new CopyOnWriteArraySet<>();

    private final Context context;
    private final String apiKey;
    private volatile NaoLocationListener locationListener;
    private volatile NaoBeaconListener beaconListener;

    public NaoLocationService(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
    }

    public static String getSoftwareVersion() {
        return SOFTWARE_VERSION;
    }

    public void setLocationListener(NaoLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public void setBeaconListener(NaoBeaconListener beaconListener) {
        this.beaconListener = beaconListener;
    }

    public void start() {
        STARTED_SERVICES.add(this);
    }

    public void stop() {
        STARTED_SERVICES.remove(this);
    }

    /**
     * Fed by the host or a test with a fix the device computed.
     */
    public static void feedLocation(Location location) {
        for (NaoLocationService service : STARTED_SERVICES) {
            NaoLocationListener listener = service.locationListener;
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    }

    /**
     * Fed by the host or a test when the device loses its fix.
     */
    public static void feedLocationLost() {
        for (NaoLocationService service : STARTED_SERVICES) {
            NaoLocationListener listener = service.locationListener;
            if (listener != null) {
                listener.onLocationLost();
            }
        }
    }

    /**
     * Fed by the host or a test when the device sights a beacon.
     */
    public static void feedBeaconSighting(String beaconForeignId) {
        for (NaoLocationService service : STARTED_SERVICES) {
            NaoBeaconListener listener = service.beaconListener;
            if (listener != null) {
                listener.onBeaconSighted(beaconForeignId);
            }
        }
    }
}
