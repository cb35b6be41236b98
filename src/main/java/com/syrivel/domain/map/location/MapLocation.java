/*
 * Immutable value holding three string IDs that it writes into an IBundle under fixed keys; build
 * is the only way to create one, and it returns it typed as IMapLocation.
 */
package com.syrivel.domain.map.location;

import com.syrivel.domain.map.utils.IBundle;

/**
 * Location given by the booth, the geozone and the exhibitor the user picked.
 */
public class MapLocation implements IMapLocation {

    /**
     * Public so other code can read the stored IDs back under the same keys.
     */
    public static final String BOOTH_FOREIGN_ID_KEY = "map.location.booth.foreign.id";
    public static final String GEOZONE_ID_KEY = "map.location.geozone.id";
    public static final String EXHIBITOR_FOREIGN_ID_KEY = "map.location.exhibitor.foreign.id";

    private final String boothForeignID;
    private final String geozoneID;
    private final String exhibitorForeignID;

    private MapLocation(String boothForeignID, String geozoneID, String exhibitorForeignID) {
        this.boothForeignID = boothForeignID;
        this.geozoneID = geozoneID;
        this.exhibitorForeignID = exhibitorForeignID;
    }

    /**
     * Static factory that keeps the constructor private and exposes only the interface type.
     */
    public static IMapLocation build(String boothForeignID, String geozoneID, String exhibitorForeignID) {
        return new MapLocation(boothForeignID, geozoneID, exhibitorForeignID);
    }

    /**
     * Writes the three IDs, replacing the location stored before.
     */
    @Override
    public void storeIn(IBundle bundle) {
        // Null IDs are passed to putString unchanged; neither the constructor nor build checks
        // them.
        bundle.putString(BOOTH_FOREIGN_ID_KEY, boothForeignID);
        bundle.putString(GEOZONE_ID_KEY, geozoneID);
        bundle.putString(EXHIBITOR_FOREIGN_ID_KEY, exhibitorForeignID);
    }
}
