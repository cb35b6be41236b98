/*
 * Builds queries without running them: a booth argument becomes a position through the resolver's
 * lookup by its foreign ID, and each overload ends in the position-to-position one, which gives
 * the floorplan provider and both positions to a WayFindingPathQuery.
 */
package com.syrivel.domain.map.route.query;

import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.utils.PositionResolver;

/**
 * Creates way finding queries over the lattices of the floorplan provider. Booths are placed
 * with the position resolver when the query is created.
 */
public class PathQueryFactory {

    private final FloorplanProvider floorplanProvider;
    private final PositionResolver positionResolver;

    public PathQueryFactory(FloorplanProvider floorplanProvider, PositionResolver positionResolver) {
        this.floorplanProvider = floorplanProvider;
        this.positionResolver = positionResolver;
    }

    public PathQuery createWayFindingQuery(MapPosition startPosition, MapPosition destinationPosition) {
        return new WayFindingPathQuery(floorplanProvider, startPosition, destinationPosition);
    }

    public PathQuery createWayFindingQuery(MapPosition startPosition, Booth destinationBooth) {
        // If the resolver returns null for this booth, the query still gets built, and its execute
        // gives a result with no path because it checks both positions for null before searching.
        return createWayFindingQuery(startPosition, positionResolver.newPositionFromBooth(destinationBooth.getForeignID()));
    }

    public PathQuery createWayFindingQuery(Booth startBooth, Booth destinationBooth) {
        return createWayFindingQuery(positionResolver.newPositionFromBooth(startBooth.getForeignID()),
                positionResolver.newPositionFromBooth(destinationBooth.getForeignID()));
    }
}
