/*
 * Adjusts positions from a wrapped PositionConverter to the size of the floorplan as it is drawn.
 * The wrapped converter yields coordinates in original-image pixels. convert rescales x, y and
 * accuracy by the ratio between the floorplan rectangle from MapAreaSizeProvider and the original
 * image size in the hall configuration. The bearing is read back from the wrapped result through a
 * BearingStrategy callback. When no hall configuration matches the altitude,
 * GeolocationPosition.NULL is returned.
 */
package com.syrivel.android.geolocation.telmeno.position;

import com.syrivel.android.geolocation.telmeno.configuration.TelmeNoConfigurationProvider;
import com.syrivel.android.geolocation.telmeno.configuration.TelmeNoHallConfiguration;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.PositionConverter;
import com.syrivel.atouch.infrastructure.map.mapprovider.MapAreaSizeProvider;
import com.syrivel.domain.map.utils.Rect;

class OpenGlMapPositionConverter implements PositionConverter {

    public static final int MAX_ACCURACY_IN_METERS = 30;

    private PositionConverter decoratedObject;
    private MapAreaSizeProvider mapAreaSizeProvider;
    private TelmeNoConfigurationProvider configurationProvider;

    OpenGlMapPositionConverter(PositionConverter decoratedObject, MapAreaSizeProvider mapAreaSizeProvider,
                               TelmeNoConfigurationProvider configurationProvider) {
        this.decoratedObject = decoratedObject;
        this.mapAreaSizeProvider = mapAreaSizeProvider;
        this.configurationProvider = configurationProvider;
    }

    @Override
    public GeolocationPosition convert(double latitude, double longitude, double altitude, double accuracy, float bearing, Boolean hasBearing) {
        GeolocationPosition geolocationPosition = decoratedObject.convert(latitude, longitude, altitude, accuracy, bearing, hasBearing);

        TelmeNoHallConfiguration configuration = configurationProvider.resolveConfigurationFromAltitude(altitude);
        if (configuration != null) {
            BearingReaderStrategy readerStrategy;

            // Example: a floorplan drawn 2048 wide from an original image 4096 wide gives
            // widthRatio 0.5, so an x of 1000 becomes 500; the height ratio is computed the same
            // way and applied only to y.
            Rect floorplanRect = mapAreaSizeProvider.getFloorplanRect(geolocationPosition.getFloorplan());
            float widthRatio = (float) (floorplanRect.width() / configuration.getOriginalImageWidth());
            float heightRatio = (float) (floorplanRect.height() / configuration.getOriginalImageHeight());

            // The bearing is only reachable through this callback: rotate stores the position's
            // bearing, and noBearingAvailable stores 0.
            readerStrategy = new BearingReaderStrategy();
            geolocationPosition.applyBearing(readerStrategy);

            // Accuracy is a single pixel length, so it is scaled by the width ratio alone even
            // when the height ratio differs.
            float convertedAccuracy = geolocationPosition.getAccuracy() * widthRatio;
            float convertedX = geolocationPosition.getX() * widthRatio;
            float convertedY = geolocationPosition.getY() * heightRatio;

            return new TelmeNoGeolocationPosition(convertedX, convertedY,
                    convertedAccuracy, readerStrategy.bearing, hasBearing, geolocationPosition.getFloorplan(), (float) accuracy, (float) configuration.getPixelsPerMeter());
        }
        return GeolocationPosition.NULL;
    }

    /**
     * Receives the value passed by applyBearing; the field stays 0 until one of the two callbacks
     * has run.
     */
    private class BearingReaderStrategy implements GeolocationPosition.BearingStrategy {
        float bearing;

        @Override
        public void rotate(float bearing) {
            this.bearing = bearing;
        }

        @Override
        public void noBearingAvailable() {
            bearing = 0;
        }
    }
}
