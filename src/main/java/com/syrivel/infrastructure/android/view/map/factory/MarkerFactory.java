/*
 * Supplies marker shapes and the marker data provider, both tied to the GLMapView given through
 * setMapView. The null methods both return the shared DynamicShape.NULL, one object that serves as
 * a Shape and as a DynamicShape.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.infrastructure.android.dataprovider.MarkerDataProvider;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.map.shape.MarkerShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

/**
 * Marker shapes drawn on a GLMapView. The view must be set before any marker or provider is
 * created.
 */
public class MarkerFactory implements MarkerShapeFactory {

    private final ShapeFactory shapeFactory;
    /**
     * Not final, because it is set after construction; it stays null until setMapView is called.
     */
    private GLMapView mapView;

    public MarkerFactory(ShapeFactory shapeFactory) {
        this.shapeFactory = shapeFactory;
    }

    @Override
    public void setMapView(GLMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public DynamicShape newMarker(MapPosition position, Marker marker) {
        // Each marker gets the view, the shared shape factory, and its own position and marker
        // data.
        return new MarkerShape(mapView, shapeFactory, position, marker);
    }

    @Override
    public MarkerDataProvider newMarkerProvider() {
        // The provider is built on the view's context, which is why the view is needed here.
        return new MarkerDataProvider(mapView.getContext());
    }

    @Override
    public Shape newNullShape() {
        return DynamicShape.NULL;
    }

    @Override
    public DynamicShape newNullDynamicShape() {
        return DynamicShape.NULL;
    }
}
