package com.syrivel.domain.map.factory;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.shape.Shape;

import java.util.List;

/**
 * Creates the shapes drawn over the map in browsing mode. The shapes are returned undrawn.
 */
public interface BrowsingModeShapeFactory extends NullShapeFactory {

    Shape newSearchLocationShape(MapPosition position);

    /**
     * @param paths                the way finding paths of one floorplan
     * @param showDestinationLabel true to mark the destination with the destination label, false
     *                             when a shared-location icon marks it instead
     */
    Shape newWayFindingShape(List<FloorplanPath> paths, boolean showDestinationLabel);

    DynamicShape newSharedLocationShape(SharedLocation sharedLocation);

    DynamicShape newUserLocationShape(GeolocationPosition position);

    DynamicShape newUserLocationLost(GeolocationPosition lastKnownPosition);
}
