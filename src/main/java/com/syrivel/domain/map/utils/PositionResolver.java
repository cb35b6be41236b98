package com.syrivel.domain.map.utils;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * Turns booth and geozone foreign IDs into map positions, and positions back into booths.
 */
public interface PositionResolver {

    /**
     * @return the booth's lattice position, or a null position when the booth is unknown
     */
    MapPosition newPositionFromBooth(String boothForeignID);

    MapPosition newPositionFromGeozone(String geozoneForeignID);

    MapPosition newPositionFromGeozone(String geozoneForeignID, String geozoneName);

    /**
     * @return the booth ID of the lattice node closest to the position
     */
    String boothForeignIDFromLocation(MapPosition position);

    float distanceFromClosestLatticePoint(MapPosition position);
}
