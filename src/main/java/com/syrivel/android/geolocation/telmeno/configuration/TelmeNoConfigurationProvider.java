package com.syrivel.android.geolocation.telmeno.configuration;

/**
 * Supplies the hall configurations that map positioning fixes onto floorplans, and the API key of
 * the positioning SDK. A lookup that matches no hall returns null.
 */
public interface TelmeNoConfigurationProvider {

    TelmeNoHallConfiguration resolveConfigurationFromAltitude(Double altitude);

    TelmeNoHallConfiguration resolveConfigurationFromFloorplan(String floorplanName);

    String resolveAPIKey();
}
