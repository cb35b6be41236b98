/*
 * Holds one converted position in map pixels, with accuracy in both pixels and meters, the
 * pixels-per-meter scale, the bearing and the floorplan name. Callers reach the region and heading
 * through callbacks: focus hands a square region to a FocusStrategy, and applyBearing calls either
 * rotate or noBearingAvailable on a BearingStrategy. Position name and foreign ID are always empty
 * strings.
 */
package com.syrivel.android.geolocation.telmeno.position;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.map.utils.Rect;

class TelmeNoGeolocationPosition implements GeolocationPosition {

    private final float x;
    private final float y;
    private final float accuracy;
    private final float accuracyInMeters;
    private final float pixelsPerMeter;
    private float bearing;
    private boolean hasBearing;
    private final String floorplanName;

	TelmeNoGeolocationPosition(float x, float y, float accuracy,
                                float bearing, boolean hasBearing, String floorplanName, float accuracyInMeters, float pixelsPerMeter) {
        this.x = x;
        this.y = y;
        this.accuracy = accuracy;
        this.accuracyInMeters = accuracyInMeters;
        this.pixelsPerMeter = pixelsPerMeter;
        this.bearing = bearing;
        this.hasBearing = hasBearing;
        this.floorplanName = floorplanName;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getAccuracy() {
        return accuracy;
    }

    @Override
    public float getAccuracyInMeters() {
        return accuracyInMeters;
    }

    @Override
    public float getPixelsPerMeter() {
        return pixelsPerMeter;
    }

    @Override
    public String getFloorplan() {
        return floorplanName;
    }

	@Override
	public String getPositionName() {
		return StringUtil.EMPTY_STRING;
	}

    @Override
    public String getForeignID() {
        return StringUtil.EMPTY_STRING;
    }

    @Override
    public void focus(FocusStrategy strategy) {
        // The region is a square with side equal to accuracy, centred on (x, y). For x 100, y 50
        // and accuracy 20, the arguments are 90, 60, 110, 40, with the larger y passed second.
        Rect region = new Rect(doubleToFloat(getX() - getAccuracy() / 2),
                doubleToFloat(getY() + getAccuracy() / 2),
                doubleToFloat(getX() + getAccuracy() / 2),
                doubleToFloat(getY() - getAccuracy() / 2));
        strategy.focus(region);
    }

    @Override
    public void applyBearing(BearingStrategy strategy) {
        // When hasBearing is false the stored bearing is not passed on, so callers get
        // noBearingAvailable rather than a rotation of 0.
        if (hasBearing) {
            strategy.rotate(bearing);
        } else {
            strategy.noBearingAvailable();
        }
    }

    /**
     * Returns a float, parsed from the double's decimal text rather than
     * cast directly.
     */
    private static float doubleToFloat(double value) {
        return Float.parseFloat(Double.toString(value));
    }
}
