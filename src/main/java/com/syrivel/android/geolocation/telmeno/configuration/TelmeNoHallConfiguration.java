/*
 * Holds the fixed geometry of one hall's floorplan so positions can be placed on that image. All
 * values are taken once in the constructor and then only read through getters, so an instance
 * never changes after it is built.
 */
package com.syrivel.android.geolocation.telmeno.configuration;

/**
 * How one hall (one altitude) maps onto its floorplan image: an affine transform from latitude and
 * longitude to image pixels, the image size, the scale and the rotation of north.
 */
public class TelmeNoHallConfiguration {

    /**
     * Primitive double fields mean the getters below never return null, even though the
     * constructor takes Double objects.
     */
    private final String floorplanName;
    private final double altitude;
    private final double pixelsPerMeter;
    /**
     * The four lat and lon coefficients, together with offsetX and offsetY, are stored exactly as
     * given. This class applies no conversion to them.
     */
    private final double latX;
    private final double latY;
    private final double lonX;
    private final double lonY;
    private final double offsetX;
    private final double offsetY;
    private final double originalImageWidth;
    private final double originalImageHeight;
    private final double bearingClockwiseRotation;

    /**
     * Every Double must be set; a null one throws NullPointerException here.
     */
    public TelmeNoHallConfiguration(String floorplanName, Double altitude, Double pixelsPerMeter,
                                    Double latX, Double latY, Double lonX,
                                    Double lonY, Double offsetX, Double offsetY,
                                    Double originalImageWidth, Double originalImageHeight,
                                    Double bearingClockwiseRotation) {
        // Each Double is unboxed when it is assigned to its double field, and that is where a null
        // argument throws. floorplanName is a String, so it is the only argument that may be null.
        this.floorplanName = floorplanName;
        this.altitude = altitude;
        this.pixelsPerMeter = pixelsPerMeter;
        this.latX = latX;
        this.latY = latY;
        this.lonX = lonX;
        this.lonY = lonY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.originalImageWidth = originalImageWidth;
        this.originalImageHeight = originalImageHeight;
        this.bearingClockwiseRotation = bearingClockwiseRotation;
    }

    public String getFloorplanName() {
        return floorplanName;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getPixelsPerMeter() {
        return pixelsPerMeter;
    }

    public double getLatX() {
        return latX;
    }

    public double getLatY() {
        return latY;
    }

    public double getLonX() {
        return lonX;
    }

    public double getLonY() {
        return lonY;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public double getOriginalImageWidth() {
        return originalImageWidth;
    }

    public double getOriginalImageHeight() {
        return originalImageHeight;
    }

    public double getBearingClockwiseRotation() {
        return bearingClockwiseRotation;
    }
}
