/*
 * Groups the line shapes and start-point image shapes for a set of floor plan paths into one shape
 * stack, built once by the constructor.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.domain.map.route.FloorplanPath;

public class RouteWayOpenGLShape extends OpenGLShapeStack {

    private final ShapeFactory shapeFactory;
    private final Iterable<FloorplanPath> paths;
    private final int pathColor;
    private int pointImageID;

    public RouteWayOpenGLShape(ShapeFactory shapeFactory, Iterable<FloorplanPath> paths, int pathColor, int pointImageID) {
        this.shapeFactory = shapeFactory;
        this.paths = paths;
        this.pathColor = pathColor;
        this.pointImageID = pointImageID;
        buildChildrenShape();
    }

    /**
     * Every line is added before any start image. paths is iterated twice, so it must allow
     * repeated iteration, and each call appends another full set of shapes.
     */
    public void buildChildrenShape() {
        for (FloorplanPath path : paths) {
            OpenGLShape line = shapeFactory.createLinePath(path.getPath(), pathColor, LinePathOpenGLShape.NORMAL_LINE_WIDTH);
            addShape(line);
        }
        for (FloorplanPath path : paths) {
            OpenGLShape startImage = shapeFactory.createNotScalableImage(pointImageID, path.getFirstPoint());
            addShape(startImage);
        }
    }
}
