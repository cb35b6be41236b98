package com.syrivel.domain.map.navigation;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.utils.Rect;

/**
 * What a route location acts on when it is visited.
 */
public interface RouteView {

    /**
     * Shows the floorplan, loading it only when another one is shown.
     */
    void switchFloorplan(String floorplanName);

    /**
     * @param currentBooth      the booth the step leaves, null when it leaves the user's position
     * @param nextBooth         the booth the step goes to
     * @param currentBoothIndex the index of nextBooth in the route
     */
    void setNextBoothLabel(VisitableBooth currentBooth, VisitableBooth nextBooth, int currentBoothIndex);

    void focusOnRect(Rect bounds, float boothWayFindingScreenProportion);

    void focusOnBooth(String foreignID, boolean scaleOnBooth);
}
