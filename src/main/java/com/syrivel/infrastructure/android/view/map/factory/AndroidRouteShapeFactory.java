package com.syrivel.infrastructure.android.view.map.factory;

import android.content.res.Resources;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.map.shape.OpenGLBasedShape;
import com.syrivel.infrastructure.android.view.map.shape.UserLocationShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Route mode shapes drawn on a GLMapView. The view is set after construction, because the view is
 * built after the presenter that uses this factory; no shape may be created before setMapView.
 */
public class AndroidRouteShapeFactory implements RouteShapeFactory {

    private final ShapeFactory shapeFactory;
    private final int pathColor;
    private GLMapView mapView;

    public AndroidRouteShapeFactory(ShapeFactory shapeFactory, Resources resources) {
        this.shapeFactory = shapeFactory;
        this.pathColor = resources.getColor(R.color.map_way_finding_path_color);
    }

    public void setMapView(GLMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public Shape newNullShape() {
        return DynamicShape.NULL;
    }

    @Override
    public Shape createUserLocationShape(GeolocationPosition position) {
        return new UserLocationShape(mapView, shapeFactory, MapPosition.newPosition(position), position,
                position.getAccuracy(), R.drawable.geo_i_am_here_arrow, R.drawable.geo_i_am_here_no_arrow);
    }

    /**
     * One line per path, with a start marker at the beginning of each.
     */
    @Override
    public Shape createRouteShape(List<FloorplanPath> paths) {
        // Copied, so the shape draws the same paths whenever it is rebuilt.
        final List<FloorplanPath> routePaths = new ArrayList<FloorplanPath>(paths);
        return new OpenGLBasedShape(mapView) {
            @Override
            protected void buildShapes() {
                addShape(shapeFactory.createRouteShape(routePaths, pathColor, R.drawable.nav_start));
            }
        };
    }
}
