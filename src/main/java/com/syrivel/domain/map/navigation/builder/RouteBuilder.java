package com.syrivel.domain.map.navigation.builder;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.model.Route;

import java.util.List;

/**
 * Builds a route through booths, starting from the user's position.
 */
public interface RouteBuilder {

    /**
     * @param userStartPositionIsAVisitableBooth true when the user stands in one of the booths
     */
    Route buildRoute(List<VisitableBooth> visitableBooths, MapPosition startPosition, boolean userStartPositionIsAVisitableBooth);
}
