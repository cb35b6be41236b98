/*
 * Keeps a sliding window of the last three geolocation positions and derives from it whether
 * location accuracy is good and how many pixels correspond to one meter. Each call to resolve
 * appends a position, drops the oldest once there are more than three, and recomputes both values.
 * The accuracy threshold and the ideal zoom size are read once, at construction, from the
 * edition_config table, with 10 meters used when a value cannot be read. Callers read the results
 * through the getters after each resolve.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;

class MapAppearanceResolver {
    private static final int MAX_POSITIONS_COUNT = 3;
    private static final int DEFAULT_RADIUS_IN_METERS = 10;
    private static final float DEFAULT_PIXELS_PER_METER = 20f;

    private final ArrayList<GeolocationPosition> lastPositions;
    private final Context context;
    /**
     * Twice the configured ideal zoom radius, so it holds a diameter in meters; with the default
     * radius of 10 it is 20.
     */
    private final int DEFAULT_IDEAL_ZOOM_DIAMETER_IN_METERS;
    private final int DEFAULT_ACCURACY_RADIUS_TRESHOLD_METERS;
    private boolean consistentFloor;
    private float pixelsPerMeter = DEFAULT_PIXELS_PER_METER;
    private boolean goodAccuracy;

    MapAppearanceResolver(Context context) {
        this.context = context;
        lastPositions = new ArrayList<>();
        goodAccuracy = false;
        consistentFloor = true;
        DEFAULT_ACCURACY_RADIUS_TRESHOLD_METERS = readIntegerFromDatabase("DEFAULT_ACCURACY_RADIUS_THRESHOLD_METERS", DEFAULT_RADIUS_IN_METERS);
        DEFAULT_IDEAL_ZOOM_DIAMETER_IN_METERS = readIntegerFromDatabase("DEFAULT_IDEAL_ZOOM_RADIUS_METERS", DEFAULT_RADIUS_IN_METERS) * 2;
    }

    private int readIntegerFromDatabase(String key, int defaultValue) {
        int value;
        try {
            // Reads one value from the edition_config table, keyed by name within the
            // APPLICATION_SETTINGS section.
            String query = "SELECT value FROM edition_config WHERE key='" + key + "' AND section='APPLICATION_SETTINGS'";
            String rawValue = SQLiteQueryFactory.buildShowDataQuery(context, query).execForString("");
            value = Integer.parseInt(rawValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Uses the averaged pixels per meter, or 20 before three positions have been seen; with the
     * default diameter of 20 meters that gives 20 * 20 = 400 pixels.
     */
    float getIdealZoomDiameterInPixels() {
        return getPixelsPerMeter() * DEFAULT_IDEAL_ZOOM_DIAMETER_IN_METERS;
    }

    boolean hasGoodAccuracy() {
        return goodAccuracy;
    }

    boolean hasConsistentFloor() {
        return consistentFloor;
    }

    private float getPixelsPerMeter() {
        return pixelsPerMeter;
    }

    void resolve(GeolocationPosition position) {
        lastPositions.add(position);
        // Caps the window at three positions; the fourth add removes the oldest, so averages
        // always cover the latest three.
        if (lastPositions.size() > MAX_POSITIONS_COUNT) {
            lastPositions.remove(0);
        }
        resolveAccuracy();
    }

    private void resolveAccuracy() {
        // Until three positions exist, accuracy counts as not good and pixelsPerMeter keeps its
        // previous value.
        if (lastPositions.size() < MAX_POSITIONS_COUNT) {
            goodAccuracy = false;
        } else {
            float averageAccuracy = 0;
            float averagePixelsPerMeter = 0;
            for (GeolocationPosition position : lastPositions) {
                averageAccuracy += position.getAccuracyInMeters();
                averagePixelsPerMeter += position.getPixelsPerMeter();
            }
            averageAccuracy /= lastPositions.size() ;
            // For example, accuracies of 4, 8 and 15 average 9, which is within the default
            // threshold of 10, so accuracy counts as good.
            goodAccuracy = averageAccuracy <= DEFAULT_ACCURACY_RADIUS_TRESHOLD_METERS;
            pixelsPerMeter = averagePixelsPerMeter / lastPositions.size();
        }
    }
}
