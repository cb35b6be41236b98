package com.syrivel.atouch.domain.geolocalization;

/**
 * Turns a geographic fix into a position on a floorplan. Returns GeolocationPosition.NULL when the
 * fix cannot be placed on any floorplan.
 */
public interface PositionConverter {

    GeolocationPosition convert(double latitude, double longitude, double altitude, double accuracy, float bearing, Boolean hasBearing);
}
