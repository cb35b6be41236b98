/*
 * Collects hall configuration values through chained setters and turns them into a
 * TelmeNoHallConfiguration in a single constructor call. build does not reset anything, so calling
 * it twice gives two configurations with the same values, and setters called in between affect
 * only the later one.
 */
package com.syrivel.android.geolocation.telmeno.configuration;

/**
 * Mutable builder for TelmeNoHallConfiguration. The fields are boxed Doubles, so any setter that
 * is never called leaves its field null.
 */
class TelmeNoHallConfigurationBuilder {

    private String floorplanName;
    /**
     * Setter arguments are stored as given, so passing null explicitly has the same effect as
     * never calling that setter.
     */
    private Double altitude;
    private Double pixelsPerMeter;
    private Double latX; private Double latY;
    private Double lonX; private Double lonY;
    private Double offsetX; private Double offsetY;
    private Double originalImageWidth; private Double originalImageHeight;
    private Double bearingClockwiseRotation;

    /**
     * The constructor takes its arguments by position and ten of them are Doubles, so swapping two
     * here still compiles. The order is floorplan, altitude, pixels per meter, latX, latY, lonX,
     * lonY, the two offsets, width, height and rotation.
     */
    TelmeNoHallConfiguration build() {
        return new TelmeNoHallConfiguration(floorplanName, altitude, pixelsPerMeter,
                latX, latY, lonX,
                lonY, offsetX, offsetY,
                originalImageWidth, originalImageHeight
                ,bearingClockwiseRotation);
    }

    public TelmeNoHallConfigurationBuilder setFloorplanName(String floorplanName) {
        this.floorplanName = floorplanName;
        return this;
    }

    public TelmeNoHallConfigurationBuilder setAltitude(Double altitude) {
        this.altitude = altitude;
        return this;
    }

    public TelmeNoHallConfigurationBuilder setPixelsPerMeter(Double pixelsPerMeter) {
        this.pixelsPerMeter = pixelsPerMeter;
        return this;
    }

    public TelmeNoHallConfigurationBuilder setLatX(Double latX) {
        this.latX = latX;
        return this;
    }

    public TelmeNoHallConfigurationBuilder setLatY(Double latY) {
        this.latY = latY;
        return this;
    }

    public TelmeNoHallConfigurationBuilder setLonX(Double lonX) {
        this.lonX = lonX;
        return this;
    }

    public TelmeNoHallConfigurationBuilder setLonY(Double lonY) {
        this.lonY = lonY;
        return this;
    }

    public TelmeNoHallConfigurationBuilder setOffsetX(Double offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public TelmeNoHallConfigurationBuilder setOffsetY(Double offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public TelmeNoHallConfigurationBuilder setOriginalImageWidth(Double originalImageWidth) {
        this.originalImageWidth = originalImageWidth;
        return this;
    }

    public TelmeNoHallConfigurationBuilder setOriginalImageHeight(Double originalImageHeight) {
        this.originalImageHeight = originalImageHeight;
        return this;
    }

    /**
     * Returns void, unlike every other setter, so it must be the last call in a chain.
     */
    public void setBearingClockwiseRotation(Double bearingClockwiseRotation) {
        this.bearingClockwiseRotation = bearingClockwiseRotation;
    }
}
