package com.syrivel.domain.map.navigation.cursor;

import com.syrivel.domain.map.navigation.LocationCursor;
import com.syrivel.domain.map.navigation.provider.VisitableLocationProvider;
import com.syrivel.domain.map.navigation.visitable.VisitableLocation;

import java.util.List;

/**
 * Creates the cursors used to walk through a route.
 */
public class NavigationCursorFactory {

    /**
     * Cursor that pulls its locations from the provider as it moves forward.
     */
    public LocationCursor newVisitableLocationCursor(VisitableLocationProvider provider) {
        return new VisitableLocationCursor(provider);
    }

    public LocationCursor newListCursor(List<VisitableLocation> locations) {
        return new ListCursor(locations);
    }

    /**
     * Cursor over the locations of the first cursor followed by those of the second.
     */
    public LocationCursor newTwoCursorsDelegator(LocationCursor firstCursor, LocationCursor secondCursor) {
        return new TwoCursorsDelegator(firstCursor, secondCursor);
    }
}
