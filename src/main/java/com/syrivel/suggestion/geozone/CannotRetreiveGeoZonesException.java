package com.syrivel.suggestion.geozone;

import java.io.IOException;

/**
 * Unchecked wrapper for a failure to read the geozones of a floorplan.
 */
public class CannotRetreiveGeoZonesException extends RuntimeException {

    public CannotRetreiveGeoZonesException(IOException cause) {
        super(cause);
    }
}
