/*
 * Defines a position on a floorplan map that callers read for coordinates, accuracy, scale and
 * identifying names. It also drives map views through two callback strategies: focus hands a
 * rectangle to a FocusStrategy, and applyBearing either rotates or reports no bearing through a
 * BearingStrategy.
 */
package com.syrivel.atouch.domain.geolocalization;

import com.syrivel.domain.Constants;
import com.syrivel.domain.map.utils.Rect;

public interface GeolocationPosition {

    /**
     * Shared do-nothing instance with zero coordinates and accuracy, a scale of one and
     * Constants.EMPTY_STRING for each text field; its focus and applyBearing call no strategy
     * method.
     */
    public static GeolocationPosition NULL = new GeolocationPosition() {

        @Override
        public float getX() {
            return 0;
        }

        @Override
        public float getY() {
            return 0;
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
            return Constants.EMPTY_STRING;
        }

        @Override
        public String getPositionName() {
            return Constants.EMPTY_STRING;
        }

        @Override
        public String getForeignID() {
            return Constants.EMPTY_STRING;
        }

        @Override
        public void focus(FocusStrategy strategy) {
        }

        @Override
        public void applyBearing(BearingStrategy strategy) {
        }
    };

    float getX();

    float getY();

    float getAccuracy();

    float getAccuracyInMeters();

    float getPixelsPerMeter();

    String getFloorplan();

    String getPositionName();

    String getForeignID();

    void focus(FocusStrategy strategy);

    void applyBearing(BearingStrategy strategy);

    /**
     * Receives the rectangle a position asks the map to bring into view.
     */
    interface FocusStrategy {

        public void focus(Rect r);

    }

    /**
     * Receives either a bearing to rotate to or notice that no bearing exists.
     */
    interface BearingStrategy {

        public void rotate(float bearing);

        public void noBearingAvailable();

    }

}
