package com.syrivel.suggestion.geozone.repository;

public interface GeoZoneRepository {

    GeoZoneCollection findAll(String floorplanForeignId);

    /**
     * The zones of the floorplan within range of (x, y), walls excluded.
     */
    GeoZoneCollection findAllInArea(long range, float x, float y, String floorplanName);
}
