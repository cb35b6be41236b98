package com.syrivel.infrastructure.android.activity.map;

/**
 * Kind of result the map screen asked another screen for. The ordinal is used as the request
 * code and stored in the preferences, and the name names the preference files, so the constants
 * must keep their order and names. MapActivity asks for every result with request code 0, so
 * WAY_FINDING_TYPE, the result it asks for, comes first.
 */
public enum ResultCodeType {
    WAY_FINDING_TYPE,
    LOCATION_SEARCH_TYPE,
    NONE
}
