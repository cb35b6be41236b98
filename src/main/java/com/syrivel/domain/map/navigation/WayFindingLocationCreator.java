package com.syrivel.domain.map.navigation;

import com.syrivel.domain.map.navigation.visitable.VisitableLocation;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.route.PathCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a way into route locations, one per floorplan it crosses, in the order the way reaches
 * them. The strategy creates each location: the start kind for the floorplan the way starts on,
 * the warp kind for the others.
 */
public class WayFindingLocationCreator {

    private final String startFloorplanName;
    private final WayFindingLocationCreatorStrategy strategy;

    public WayFindingLocationCreator(String startFloorplanName, WayFindingLocationCreatorStrategy strategy) {
        this.startFloorplanName = startFloorplanName;
        this.strategy = strategy;
    }

    public List<VisitableLocation> createWayFindingLocation(PathCollection wayFinding) {
        List<String> floorplans = new ArrayList<String>();
        for (FloorplanPath path : wayFinding) {
            if (!floorplans.contains(path.getFloorplanName())) {
                floorplans.add(path.getFloorplanName());
            }
        }

        List<VisitableLocation> resultLocations = new ArrayList<VisitableLocation>();
        for (String floorplan : floorplans) {
            // All the paths of a floorplan go to one location, even when the way comes back to it.
            List<FloorplanPath> allPathsIntoFloorplan = wayFinding.getPathsForFloorplan(floorplan);
            if (floorplan.equals(startFloorplanName)) {
                strategy.addStartLocationToList(resultLocations, allPathsIntoFloorplan);
            } else {
                strategy.addWarpLocationToList(resultLocations, allPathsIntoFloorplan);
            }
        }
        return resultLocations;
    }

    /**
     * Creates the location of one floorplan and adds it to the result list.
     */
    public interface WayFindingLocationCreatorStrategy {

        void addStartLocationToList(List<VisitableLocation> resultLocations, List<FloorplanPath> allPathsIntoFloorplan);

        void addWarpLocationToList(List<VisitableLocation> resultLocations, List<FloorplanPath> allPathsIntoFloorplan);
    }
}
