/*
 * Both step operations are left empty, so a caller can hold this step and call visit and draw on
 * it without a null check; VisitableLocationFactory.createNullLocation creates it.
 */
package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;

/**
 * Step that changes nothing; stands for "no location yet".
 */
class NullLocation implements VisitableLocation {

    @Override
    public void visit(RouteView routeView, Route route) {
    }

    @Override
    public void draw(VisitableLocationRenderer renderer, Route route) {
    }
}
