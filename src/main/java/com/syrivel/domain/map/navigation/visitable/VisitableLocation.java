package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;

/**
 * One step of a route.
 */
public interface VisitableLocation {

    /**
     * Moves the view to the step: floorplan, focus and booth labels.
     */
    void visit(RouteView routeView, Route route);

    /**
     * Draws the step's way through the renderer.
     */
    void draw(VisitableLocationRenderer renderer, Route route);
}
