/*
 * Wraps another configuration provider and remembers only the most recent altitude lookup;
 * floorplan and API key lookups always go straight to the wrapped provider.
 */
package com.syrivel.android.geolocation.telmeno.configuration;

/**
 * Decorator caching the configuration resolved for the last requested altitude.
 */
class CachedTelmeNoConfigDecorator implements TelmeNoConfigurationProvider {

    private Double currentAltitude = null;
    private TelmeNoHallConfiguration currentConfiguration;

    private TelmeNoConfigurationProvider decoratedObject;

    CachedTelmeNoConfigDecorator(TelmeNoConfigurationProvider decoratedObject) {
        this.decoratedObject = decoratedObject;
    }

    @Override
    public TelmeNoHallConfiguration resolveConfigurationFromAltitude(Double altitude) {
        // Double.equals compares values, so calls with 12.0, 12.0 and 15.0 reach the delegate
        // twice. The first call always delegates because currentAltitude starts out null, and a
        // null altitude throws here.
        if (!altitude.equals(currentAltitude)) {
            currentConfiguration = decoratedObject.resolveConfigurationFromAltitude(altitude);
            currentAltitude = altitude;
        }
        return currentConfiguration;
    }

    @Override
    public TelmeNoHallConfiguration resolveConfigurationFromFloorplan(String floorplanName) {
        return decoratedObject.resolveConfigurationFromFloorplan(floorplanName);
    }

    @Override
    public String resolveAPIKey() {
        return decoratedObject.resolveAPIKey();
    }

}
