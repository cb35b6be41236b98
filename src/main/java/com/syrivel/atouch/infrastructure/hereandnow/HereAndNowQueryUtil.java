/*
 * Fills location placeholders in a query string before the query is executed. It loads the stored
 * map position and substitutes the accuracy resource string and the position's X and Y coordinates
 * for three fixed tokens.
 */
package com.syrivel.atouch.infrastructure.hereandnow;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;

/**
 * Utility to manage `HereAndNow` behaviour on query executing.
 */
public class HereAndNowQueryUtil {

    private static final String HERE_AND_NOW_ACCURACY_TOKEN = ":hereandnow_accuracy";
    private static final String HERE_AND_NOW_GEO_ZONE_X_TOKEN = ":hereandnow_x";
    private static final String HERE_AND_NOW_GEO_ZONE_Y_TOKEN = ":hereandnow_y";

    public static String replaceHereAndNowTokens(Context context, String query) {
        GeolocationPosition hereAndNow = MapPositionPersistentStorage.load(context);
        String hereAndNowAccuracy = context.getString(R.string.hereandnow_accuracy);
        // String.replaceAll treats both arguments as regex syntax. In a replacement, '$' or '\' is
        // interpreted rather than copied, so the accuracy resource must avoid them.
        query = query.replaceAll(HERE_AND_NOW_ACCURACY_TOKEN, hereAndNowAccuracy);
        // Coordinates are written with Float.toString, so an X of 2.5 becomes the text "2.5".
        query = query.replaceAll(HERE_AND_NOW_GEO_ZONE_X_TOKEN, Float.toString(hereAndNow.getX()));
        query = query.replaceAll(HERE_AND_NOW_GEO_ZONE_Y_TOKEN, Float.toString(hereAndNow.getY()));
        return query;
    }
}
