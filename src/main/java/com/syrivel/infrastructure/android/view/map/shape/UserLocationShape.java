/*
 * Draws the device location: either a single position-lost image, or an accuracy circle plus a
 * position image that uses the bearing when one is reported. The constructor sets the mode. The
 * six-argument form sets positionLost and zeroes both bearing image IDs; the seven-argument form
 * leaves positionLost false and zeroes the lost image ID. buildShapes, run by the base draw(),
 * refills the local list and queues each piece with addShape. translate and rotate reach every
 * piece, scale reaches only the accuracy circle, bounds are empty and hit tests always miss.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import android.graphics.RectF;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

import java.util.ArrayList;
import java.util.List;

public class UserLocationShape extends OpenGLBasedDynamicShape {
    /**
     * Both colors are ARGB ints with the same RGB; the fill has alpha 0xAA so it is partly
     * transparent, and the border has 0xFF so it is opaque.
     */
    private static final int CIRCLE_FILL_COLOR = 0xAA8EB6F5;
    private static final int CIRCLE_BORDER_COLOR = 0xFF8EB6F5;

    private boolean positionLost = false;

    private final MapPosition coordinates;
    private GeolocationPosition position;

    private final ShapeFactory shapeFactory;
    private OpenGLShape accuracyCircle;
    private List<OpenGLShape> shapes = new ArrayList<OpenGLShape>();
    private float accuracy;

    private final int imageIDWithBearing;
    private int imageIDWithoutBearing;
    private final int imageIDPositionLost;


    public UserLocationShape(GLMapView mapView, ShapeFactory shapeFactory, MapPosition coordinates, GeolocationPosition position, float accuracy, int imageIDPositionLost) {
        super(mapView);
        this.shapeFactory = shapeFactory;
        this.position = position;
        this.accuracy = accuracy;
        this.coordinates = coordinates;
        this.imageIDPositionLost = imageIDPositionLost;
        positionLost = true;
        imageIDWithBearing = 0;
        imageIDWithoutBearing = 0;
    }

    public UserLocationShape(GLMapView mapView, ShapeFactory shapeFactory, MapPosition coordinates, GeolocationPosition position, float accuracy, int imageIDWithBearing, int imageIDWithoutBearing) {
        super(mapView);
        this.shapeFactory = shapeFactory;
        this.position = position;
        this.accuracy = accuracy;
        this.imageIDWithBearing = imageIDWithBearing;
        this.coordinates = coordinates;
        this.imageIDWithoutBearing = imageIDWithoutBearing;
        imageIDPositionLost = 0;
    }

    @Override
    protected void buildShapes() {
        // Refilled on every build so transforms and visibility reach only the current pieces.
        shapes.clear();
        final PointF center = new PointF(coordinates.getX(), coordinates.getY());
        if (positionLost) {
            OpenGLShape positionLostShape = shapeFactory.createNotScalableImage(imageIDPositionLost, center);
            shapes.add(positionLostShape);
            addShape(positionLostShape);
        } else {
            // The circle is made with radius 1 and then scaled by accuracy, so its size follows
            // the accuracy value alone.
            accuracyCircle = shapeFactory.createCircle(center, 1, CIRCLE_BORDER_COLOR, CIRCLE_FILL_COLOR);
            accuracyCircle.scale(accuracy);
            shapes.add(accuracyCircle);
            addShape(accuracyCircle);

            // Whichever callback applyBearing invokes adds the position image: the bearing variant
            // is created at the reported angle, and the other without rotation.
            position.applyBearing(new GeolocationPosition.BearingStrategy() {
                @Override
                public void rotate(float bearing) {
                    OpenGLShape positionCircleWithArrow = shapeFactory.createNotScalableImage(imageIDWithBearing, center, bearing);
                    shapes.add(positionCircleWithArrow);
                    addShape(positionCircleWithArrow);
                }

                @Override
                public void noBearingAvailable() {
                    OpenGLShape positionCircleWithoutArrow = shapeFactory.createNotScalableImage(imageIDWithoutBearing, center);
                    shapes.add(positionCircleWithoutArrow);
                    addShape(positionCircleWithoutArrow);
                }
            });
        }


    }

    @Override
    public void translate(float x, float y) {
        for (final OpenGLShape shape : shapes) {
            shape.translate(x, y);
        }
    }

    @Override
    public void rotate(float degree) {
        for (final OpenGLShape shape : shapes) {
            shape.rotate(degree);
        }
    }

    @Override
    public void scale(float scale) {
        // accuracyCircle stays null in position-lost mode and before the first build.
        if (accuracyCircle != null) {
            accuracyCircle.scale(scale);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        for (final OpenGLShape shape : shapes) {
            shape.setVisible(visible);
        }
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
