package com.syrivel.domain.map.route.resolver;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.coordinate.MapPosition;

import java.util.List;

/**
 * Picks one booth among candidates, seen from a position.
 */
public interface BoothResolver {

    /**
     * @return the chosen booth, or null when there is no candidate
     */
    VisitableBooth resolveClosestBooth(MapPosition position, List<VisitableBooth> booths);
}
