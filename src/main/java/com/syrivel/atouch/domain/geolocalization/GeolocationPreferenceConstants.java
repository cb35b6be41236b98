/*
 * Holds string keys for geolocation settings and for a position's coordinate, floorplan, ID, name
 * and type values, along with a default of true for the enable key.
 */
package com.syrivel.atouch.domain.geolocalization;

public interface GeolocationPreferenceConstants {

    public static final String GEOLOCATION_ENABLE_KEY = "geolocation_enable_key";
    /**
     * Default value that pairs with GEOLOCATION_ENABLE_KEY.
     */
    public static final boolean GEOLOCATION_ENABLE_KEY_DEFAULT = true;
    public static final String GEOLOCATION_ENABLE_DEV_KEY = "geolocation_enable_dev_key";
    public static final String GEOLOCATION_COORDINATE_X = "GEOLOCATION_COORDINATE_X";
    public static final String GEOLOCATION_COORDINATE_Y = "GEOLOCATION_COORDINATE_Y";
    public static final String GEOLOCATION_COORDINATE_FLOORPLAN = "GEOLOCATION_COORDINATE_FLOORPLAN";
    public static final String GEOLOCATION_COORDINATE_ID = "GEOLOCATION_COORDINATE_ID";
    public static final String GEOLOCATION_COORDINATE_NAME = "GEOLOCATION_COORDINATE_NAME";
    public static final String GEOLOCATION_COORDINATE_POSITION_TYPE = "GEOLOCATION_COORDINATE_POSITION_TYPE";
    /**
     * The key text differs from the constant's name: the stored key is GEOLOCATION_ACTIVATED, not
     * GEOLOCATION_ACTIVATED_KEY.
     */
    public static final String GEOLOCATION_ACTIVATED_KEY = "GEOLOCATION_ACTIVATED";
    
}
