package com.syrivel.domain.map.navigation.provider;

import com.syrivel.domain.map.navigation.visitable.VisitableLocation;

/**
 * Source of route locations, pulled a batch at a time.
 */
public interface VisitableLocationProvider {

    /**
     * @return the next locations of the route, empty once the route is over
     */
    Iterable<VisitableLocation> pullNextLocation();
}
