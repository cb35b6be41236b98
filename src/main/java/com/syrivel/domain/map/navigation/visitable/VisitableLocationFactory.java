package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.route.FloorplanPath;

import java.util.List;

/**
 * Creates the steps of a route.
 */
public class VisitableLocationFactory {

    private final MapNotificationBuilder notificationBuilder;

    public VisitableLocationFactory(MapNotificationBuilder notificationBuilder) {
        this.notificationBuilder = notificationBuilder;
    }

    /**
     * Step that does nothing.
     */
    public VisitableLocation createNullLocation() {
        return new NullLocation();
    }

    /**
     * Step from the user's position to the start booth, on the user's floorplan.
     */
    public VisitableLocation createStartLocation(MapPosition startPosition, VisitableBooth startBooth, FloorplanPath path) {
        return new StartLocation(startPosition, startBooth, path);
    }

    /**
     * Step on a floorplan the way reaches through a warp.
     *
     * @param fromBooth the booth the way leaves, null when it leaves the user's position
     */
    public VisitableLocation createFloorplanWarpLocation(List<FloorplanPath> allPathsIntoFloorplan, VisitableBooth fromBooth,
                                                         VisitableBooth toBooth, int boothIndex) {
        return new PathLocation(allPathsIntoFloorplan, fromBooth, toBooth, boothIndex);
    }

    /**
     * Step from one booth toward the next, on the floorplan of the first one.
     */
    public VisitableLocation createBoothLocation(VisitableBooth currentBooth, VisitableBooth nextBooth,
                                                 List<FloorplanPath> allPathsIntoFloorplan, int boothIndex) {
        return new PathLocation(allPathsIntoFloorplan, currentBooth, nextBooth, boothIndex);
    }

    /**
     * Step for a booth no way leads to; it shows the last step that had a way.
     */
    public VisitableLocation createPathNotFoundLocation(VisitableLocation lastValidLocation) {
        return new PathNotFoundLocation(notificationBuilder, lastValidLocation);
    }
}
