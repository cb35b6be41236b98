package com.syrivel.domain.map.factory;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.Shape;

import java.util.List;

/**
 * Creates the shapes drawn over the map in route mode. The shapes are returned undrawn.
 */
public interface RouteShapeFactory {

    Shape newNullShape();

    Shape createUserLocationShape(GeolocationPosition position);

    /**
     * @param paths the paths of one route step on the floorplan shown
     */
    Shape createRouteShape(List<FloorplanPath> paths);
}
