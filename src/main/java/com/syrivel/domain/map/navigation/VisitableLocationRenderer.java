package com.syrivel.domain.map.navigation;

/**
 * Draws the shape of the location being visited, in place of the previous one.
 */
public interface VisitableLocationRenderer {

    void render(RouteShapeCreator creator);
}
