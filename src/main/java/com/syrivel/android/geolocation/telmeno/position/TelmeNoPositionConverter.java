/*
 * Picks the hall configuration that matches the altitude and applies its coefficients and offsets
 * to longitude and latitude. It scales accuracy by pixels per meter and shifts the bearing by the
 * hall's clockwise rotation. Without a matching configuration it returns GeolocationPosition.NULL.
 */
package com.syrivel.android.geolocation.telmeno.position;

import com.syrivel.android.geolocation.telmeno.configuration.TelmeNoConfigurationProvider;
import com.syrivel.android.geolocation.telmeno.configuration.TelmeNoHallConfiguration;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.PositionConverter;

/**
 * Converts a latitude and longitude into pixel coordinates in the map image
 */
class TelmeNoPositionConverter implements PositionConverter {

    private TelmeNoConfigurationProvider configurationProvider;

    TelmeNoPositionConverter(TelmeNoConfigurationProvider configurationProvider) {
        this.configurationProvider = configurationProvider;
    }

    @Override
    public GeolocationPosition convert(double latitude, double longitude, double altitude, double accuracy, float bearing, Boolean hasBearing) {

        TelmeNoHallConfiguration configuration = configurationProvider.resolveConfigurationFromAltitude(altitude);
        if (configuration != null) {
            // x and y are each a linear combination of longitude and latitude plus an offset, so
            // one set of coefficients covers scaling, rotation and shifting of the image.
            float x = (float) (configuration.getLonX() * longitude + configuration.getLatX() * latitude + configuration.getOffsetX());
            float y = (float) (configuration.getLonY() * longitude + configuration.getLatY() * latitude + configuration.getOffsetY());
            // Example: 4 pixels per meter and an accuracy of 10 m give 40 pixels; the meter value
            // is also kept for getAccuracyInMeters.
            float acc = (float) (configuration.getPixelsPerMeter() * accuracy);
            float correctedBearing = correctBearing(bearing, hasBearing, configuration);

            return new TelmeNoGeolocationPosition(x, y, acc, correctedBearing, hasBearing, configuration.getFloorplanName(), (float) accuracy, (float) configuration.getPixelsPerMeter());
        }
        return GeolocationPosition.NULL;
    }

    private static float correctBearing(float bearing, Boolean hasBearing, TelmeNoHallConfiguration configuration) {
        // Subtracts the hall rotation without wrapping into 0–360, so bearing 10 with rotation 30
        // yields −20. hasBearing is unboxed here, so a null value throws NullPointerException.
        return hasBearing ? bearing - (float) configuration.getBearingClockwiseRotation() : 0;
    }
}
