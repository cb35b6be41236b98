/*
 * Immutable value holding accuracy, latitude, altitude, longitude and bearing as doubles, created
 * only through the newGPSLocation factory; NULL is one shared instance with all five values zero.
 */
package com.syrivel.atouch.domain.geolocalization;

public class GPSLocation {

    public static final GPSLocation NULL = newGPSLocation(0, 0, 0, 0, 0);
    private double accuracy;
    private double latitude;
    private double altitude;
    private double longitude;
    private double bearing;

    /**
     * Parameter order is accuracy, latitude, altitude, longitude, bearing, with altitude between
     * latitude and longitude, so callers must not pass latitude and longitude as neighbours.
     */
    public static GPSLocation newGPSLocation(double accuracy, double latitude, double altitude, double longitude,
            double bearing) {
        return new GPSLocation(accuracy, latitude, altitude, longitude, bearing);
    }

    private GPSLocation(double accuracy, double latitude, double altitude, double longitude, double bearing) {
        this.accuracy = accuracy;
        this.latitude = latitude;
        this.altitude = altitude;
        this.longitude = longitude;
        this.bearing = bearing;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getBearing() {
        return bearing;
    }

    /**
     * Compares all five fields with ==, so values must match exactly; a NaN field never compares
     * equal, and a null argument throws NullPointerException.
     */
    public boolean equals(GPSLocation obj) {
        return obj.getAccuracy() == this.getAccuracy() && obj.getLatitude() == this.getLatitude()
                && obj.getLongitude() == this.getLongitude() && obj.getAltitude() == this.getAltitude()
                && obj.getBearing() == this.getBearing();
    }
}
