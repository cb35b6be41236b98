package com.syrivel.domain.map.route.resolver;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.builder.MapCoordinateBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.route.astar.AStarUtil;

import java.util.List;

/**
 * Picks the booth closest to the position in a straight line. Booths on the position's floorplan
 * come before booths on other floorplans, and booths that cannot be placed on the map come last.
 */
public class ClosestBoothResolver implements BoothResolver {

    private static final int SAME_FLOORPLAN = 0;
    private static final int OTHER_FLOORPLAN = 1;
    private static final int NOT_ON_MAP = 2;

    private final MapCoordinateBuilder coordinateBuilder;

    public ClosestBoothResolver(MapCoordinateBuilder coordinateBuilder) {
        this.coordinateBuilder = coordinateBuilder;
    }

    @Override
    public VisitableBooth resolveClosestBooth(MapPosition position, List<VisitableBooth> booths) {
        VisitableBooth closestBooth = null;
        int closestRank = Integer.MAX_VALUE;
        float closestDistance = Float.MAX_VALUE;

        for (VisitableBooth booth : booths) {
            MapPosition boothPosition = coordinateBuilder.createFromBooth(booth);
            int rank;
            float distance;
            if (boothPosition == null) {
                rank = NOT_ON_MAP;
                distance = Float.MAX_VALUE;
            } else {
                rank = boothPosition.isInFloorplan(position.getFloorplanName()) ? SAME_FLOORPLAN : OTHER_FLOORPLAN;
                distance = AStarUtil.resolveDistanceBetweenPoints(position.getX(), position.getY(), boothPosition.getX(), boothPosition.getY());
            }

            // On a tie the booth listed first is kept.
            if (rank < closestRank || (rank == closestRank && distance < closestDistance)) {
                closestBooth = booth;
                closestRank = rank;
                closestDistance = distance;
            }
        }
        return closestBooth;
    }
}
