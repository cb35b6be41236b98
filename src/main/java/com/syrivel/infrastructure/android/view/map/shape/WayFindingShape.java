/*
 * Draws a route as one way-finding piece per floorplan path, each with the same color and
 * destination-label setting. It extends OpenGLBasedShape directly, so draw, clear and replaceWith
 * come from the base with no transform, visibility or hit-test overrides. buildShapes, run by the
 * base draw(), queues every piece through addShape.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

public class WayFindingShape extends OpenGLBasedShape {
    private ShapeFactory shapeFactory;
    private int pathColor;

    private Iterable<FloorplanPath> paths;
    private final boolean showDestinationLabel;

    public WayFindingShape(GLMapView mapView, ShapeFactory shapeFactory, Iterable<FloorplanPath> path, int pathColor, boolean showDestinationLabel) {
        super(mapView);
        this.shapeFactory = shapeFactory;
        this.pathColor = pathColor;

        paths = path;
        this.showDestinationLabel = showDestinationLabel;
    }

    @Override
    protected void buildShapes() {
        // The iterable is walked again on each draw, and an empty one draws nothing.
        for (FloorplanPath path : paths) {
            OpenGLShape wayFindingOpenGLShape = shapeFactory.createWayFindingShape(path, pathColor, showDestinationLabel);
            addShape(wayFindingOpenGLShape);
        }
    }
}
