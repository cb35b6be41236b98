/*
 * Adapts a MapPosition to GeolocationPosition: coordinates, floorplan, name and foreign ID come
 * from the wrapped position, while accuracy is always zero, pixels per meter is one and the
 * bearing is always reported as unavailable.
 */
package com.syrivel.atouch.domain.geolocalization;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.Rect;

public class DefaultGeolocationPosition implements GeolocationPosition {

    private MapPosition position;

    public DefaultGeolocationPosition(MapPosition position) {
        this.position = position;
    }

    @Override
    public float getX() {
        return position.getX();
    }

    @Override
    public float getY() {
        return position.getY();
    }

    @Override
    public float getAccuracy() {
        return 0;
    }

    @Override
    public float getAccuracyInMeters() {
        return 0;
    }

    @Override
    public float getPixelsPerMeter() {
        return 1;
    }

    @Override
    public String getFloorplan() {
        return position.getFloorplanName();
    }

    @Override
    public String getPositionName() {
        return position.getPositionName();
    }

    @Override
    public String getForeignID() {
        return position.getForeignID();
    }

    @Override
    public void focus(FocusStrategy strategy) {
        // The focus area reaches 100 units each way from the point; for a position at (500, 300)
        // the Rect is built from 400, 200, 600, 400.
        Rect borders = new Rect(position.getX() - 100, position.getY() - 100, position.getX() + 100, position.getY() + 100);
        strategy.focus(borders);
    }

    @Override
    public void applyBearing(BearingStrategy strategy) {
        // The strategy's rotate is never called for this position type.
        strategy.noBearingAvailable();
    }

}
