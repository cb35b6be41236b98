package com.syrivel.suggestion.geozone.repository;

/**
 * A point of a floorplan, in map coordinates, with the foreign id of the zone it belongs to.
 */
public interface GeoZone {

    float getX();

    float getY();

    String getForeignId();
}
