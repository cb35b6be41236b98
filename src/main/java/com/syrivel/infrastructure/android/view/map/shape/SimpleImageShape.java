/*
 * Draws one image at a fixed center from either a resource ID or an image name. buildShapes queues
 * it through addShape for the base draw(). Transforms do nothing, bounds are empty and hit tests
 * always miss.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

public class SimpleImageShape extends OpenGLBasedDynamicShape {
    private PointF center;
    private ShapeFactory shapeFactory;
    private int imageID;
    private String imageName;

    public SimpleImageShape(GLMapView mapView, ShapeFactory shapeFactory, int imageID, PointF center) {
        super(mapView);
        this.shapeFactory = shapeFactory;
        this.imageID = imageID;
        this.center = center;
    }

    public SimpleImageShape(GLMapView mapView, ShapeFactory shapeFactory, String imageName, PointF center) {
        super(mapView);
        this.shapeFactory = shapeFactory;
        this.imageName = imageName;
        this.center = center;
    }

    @Override
    protected void buildShapes() {
        // The ID constructor leaves imageName null, which selects the ID-based call. The name
        // constructor leaves imageID at 0, so a null name there would also fall to the ID path.
        addShape(imageName == null ? shapeFactory.createNotScalableImage(imageID, center) : shapeFactory.createNotScalableImage(imageName, center));
    }

    @Override
    public void translate(float x, float y) {
    }

    @Override
    public void rotate(float degree) {
    }

    @Override
    public void scale(float scale) {
    }

    @Override
    public RectF getBounds() {
        return new RectF();
    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }
}
