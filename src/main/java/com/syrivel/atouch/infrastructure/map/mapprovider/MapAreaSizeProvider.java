package com.syrivel.atouch.infrastructure.map.mapprovider;

import com.syrivel.domain.map.utils.Rect;

/**
 * Gives the size of the drawn floorplans, in map coordinates.
 */
public interface MapAreaSizeProvider {

    /**
     * @return the floorplan area, from (0, 0) to (width, height); an empty rect when the
     * floorplan is unknown
     */
    Rect getFloorplanRect(String floorplanName);
}
