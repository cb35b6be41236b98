package com.syrivel.domain.map.route.resolver;

import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.route.PathCollection;

/**
 * Finds the way to a booth. The result is never null: an empty collection means there is no way.
 */
public interface WayFindingPathResolver {

    PathCollection resolveWayFinding(MapPosition startPosition, Booth destinationBooth);

    PathCollection resolveWayFinding(Booth startBooth, Booth destinationBooth);
}
