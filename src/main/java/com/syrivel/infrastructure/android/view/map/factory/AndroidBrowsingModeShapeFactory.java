/*
 * Creates the browsing-mode map shapes, each bound to one GLMapView and drawn through a shared
 * ShapeFactory. Most methods differ only in which shape class and drawables they choose; the two
 * null methods return one shared constant instead of creating a shape.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.BrowsingModeShapeFactory;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.map.shape.SharedLocationShape;
import com.syrivel.infrastructure.android.view.map.shape.SimpleImageShape;
import com.syrivel.infrastructure.android.view.map.shape.UserLocationShape;
import com.syrivel.infrastructure.android.view.map.shape.WayFindingShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

import java.util.List;

/**
 * Browsing mode shapes drawn on a GLMapView. The view is set after construction, because the view
 * is built after the presenter that uses this factory; no shape may be created before setMapView.
 */
public class AndroidBrowsingModeShapeFactory implements BrowsingModeShapeFactory {

    private final ShapeFactory shapeFactory;
    private final int pathColor;
    /**
     * Null until setMapView is called; a shape built before then receives a null view.
     */
    private GLMapView mapView;

    public AndroidBrowsingModeShapeFactory(ShapeFactory shapeFactory, int pathColor) {
        this.shapeFactory = shapeFactory;
        this.pathColor = pathColor;
    }

    public void setMapView(GLMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public Shape newNullShape() {
        // The same object that newNullDynamicShape returns, usable where either a Shape or a
        // DynamicShape is expected.
        return DynamicShape.NULL;
    }

    @Override
    public DynamicShape newNullDynamicShape() {
        return DynamicShape.NULL;
    }

    /**
     * A pin on the searched position.
     */
    @Override
    public Shape newSearchLocationShape(MapPosition position) {
        // The map position is copied into a PointF by its x and y; the drawable is constant, so
        // every search pin looks the same.
        return new SimpleImageShape(mapView, shapeFactory, R.drawable.nav_here_m, new PointF(position.getX(), position.getY()));
    }

    @Override
    public Shape newWayFindingShape(List<FloorplanPath> paths, boolean showDestinationLabel) {
        // The colour given at construction is used for every route this factory draws.
        return new WayFindingShape(mapView, shapeFactory, paths, pathColor, showDestinationLabel);
    }

    @Override
    public DynamicShape newSharedLocationShape(SharedLocation sharedLocation) {
        return new SharedLocationShape(mapView, shapeFactory, sharedLocation);
    }

    /**
     * Accuracy circle with the position image, with an arrow when a bearing is known.
     */
    @Override
    public DynamicShape newUserLocationShape(GeolocationPosition position) {
        // Passes the converted map position along with the raw geolocation and its accuracy, plus
        // both an arrow and a no-arrow drawable, leaving the choice between them to the shape.
        return new UserLocationShape(mapView, shapeFactory, MapPosition.newPosition(position), position,
                position.getAccuracy(), R.drawable.geo_i_am_here_arrow, R.drawable.geo_i_am_here_no_arrow);
    }

    @Override
    public DynamicShape newUserLocationLost(GeolocationPosition lastKnownPosition) {
        // Built the same way as the live marker but with a single position-lost drawable, so no
        // arrow variant is offered.
        return new UserLocationShape(mapView, shapeFactory, MapPosition.newPosition(lastKnownPosition), lastKnownPosition,
                lastKnownPosition.getAccuracy(), R.drawable.geo_i_am_here_position_lost);
    }
}
