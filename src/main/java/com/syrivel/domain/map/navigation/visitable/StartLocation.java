package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.navigation.builder.ClosestRouteBuilder;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.utils.Rect;

import java.util.Collections;

/**
 * First step of a route: from the user's position to the start booth, on the user's floorplan.
 * The focus also takes in the user's position.
 */
class StartLocation extends PathLocation {

    private final MapPosition startPosition;

    StartLocation(MapPosition startPosition, VisitableBooth startBooth, FloorplanPath path) {
        super(Collections.singletonList(path), null, startBooth, ClosestRouteBuilder.USER_LOCATION_BOOTH_INDEX);
        this.startPosition = startPosition;
    }

    @Override
    Rect getBounds() {
        Rect bounds = super.getBounds();
        bounds.set(Math.min(bounds.left, startPosition.getX()), Math.min(bounds.top, startPosition.getY()),
                Math.max(bounds.right, startPosition.getX()), Math.max(bounds.bottom, startPosition.getY()));
        return bounds;
    }
}
