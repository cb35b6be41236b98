package com.syrivel.suggestion;

import android.content.Context;

import com.syrivel.android.core.settings.SherpaPreferences;

/**
 * Access to the geozones near the user, as SuggestionResultView stores them.
 */
class NearMeSuggestionPreferences {

    private static final String CLOSE_GEOZONE_IDS_KEY = "SUGGESTION_CLOSE_GEOZONE_IDS";

    /**
     * The geozone ids stored by the last refresh of the suggestion page (already mapped from
     * foreign ids to database ids).
     */
    static String[] readNearestGeoZoneIds(Context context) {
        return SherpaPreferences.open(context).getStringArray(CLOSE_GEOZONE_IDS_KEY);
    }

    private NearMeSuggestionPreferences() {
    }
}
