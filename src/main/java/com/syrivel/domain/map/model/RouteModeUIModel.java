/*
 * Mutable holder of route mode screen state: the floorplan shown, the route, the user's position
 * and whether a warning was already shown; it only stores and returns values.
 */
package com.syrivel.domain.map.model;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * State of the route mode screen.
 */
public class RouteModeUIModel {

    /**
     * Null until setCurrentFloorplan is called.
     */
    private String currentFloorplan;
    private Route currentRoute;
    /**
     * Starts from MapPosition.newNullPosition() rather than a null reference.
     */
    private MapPosition currentUserPositions = MapPosition.newNullPosition();
    /**
     * False until set, so the warning counts as not yet shown.
     */
    private boolean warningWasShown = false;

    public String getCurrentFloorplan() {
        return currentFloorplan;
    }

    public void setCurrentFloorplan(String currentFloorplan) {
        this.currentFloorplan = currentFloorplan;
    }

    /**
     * @return the route, or null before one is built
     */
    public Route getCurrentRoute() {
        return currentRoute;
    }

    public void setCurrentRoute(Route currentRoute) {
        this.currentRoute = currentRoute;
    }

    public MapPosition getCurrentUserPositions() {
        return currentUserPositions;
    }

    public void setCurrentUserPositions(MapPosition currentUserPositions) {
        this.currentUserPositions = currentUserPositions;
    }

    public boolean isWarningWasShown() {
        return warningWasShown;
    }

    public void setWarningWasShown(boolean warningWasShown) {
        this.warningWasShown = warningWasShown;
    }
}
