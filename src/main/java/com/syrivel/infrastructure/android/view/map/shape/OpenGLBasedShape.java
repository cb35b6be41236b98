/*
 * Base class for map shapes drawn as groups of OpenGL pieces on a GLMapView. Subclasses create
 * pieces in buildShapes and queue them with addShape or addMarkerShape. draw() builds the pieces,
 * passes each queued one to the matching map view add method, and moves it to a rendered list.
 * clear() removes rendered pieces through the matching remove method. replaceWith runs clear and
 * the replacement's draw inside one executeBatchUpdate call.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import com.syrivel.domain.map.shape.Shape;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;

import java.util.ArrayList;
import java.util.List;

public abstract class OpenGLBasedShape implements Shape {

    private GLMapView mapView;
    /**
     * One queued list and one rendered list for each kind, so each piece is later removed through
     * the same map view method kind that added it.
     */
    private List<OpenGLShape> otherNotRenderedShape;
    private List<OpenGLShape> otherRenderedShape;
    private List<OpenGLShape> markerNotRenderedShape;
    private List<OpenGLShape> markerRenderedShape;

    protected OpenGLBasedShape(GLMapView mapView) {
        otherNotRenderedShape = new ArrayList<OpenGLShape>();
        otherRenderedShape = new ArrayList<OpenGLShape>();
        markerNotRenderedShape = new ArrayList<OpenGLShape>();
        markerRenderedShape = new ArrayList<OpenGLShape>();
        this.mapView = mapView;
    }

    protected void addShape(OpenGLShape shape) {
        otherNotRenderedShape.add(shape);
    }

    protected void addMarkerShape(OpenGLShape shape) {
        markerNotRenderedShape.add(shape);
    }

    protected abstract void buildShapes();

    @Override
    public void clear() {
        for (final OpenGLShape shape : otherRenderedShape) {
            mapView.removeShape(shape);
        }

        for (final OpenGLShape shape : markerRenderedShape) {
            mapView.removeMarkerShape(shape);
        }
        otherRenderedShape.clear();
        markerRenderedShape.clear();
    }

    @Override
    public void draw() {
        buildShapes();
        // Marker pieces are handed to the map view before the other pieces.
        for (final OpenGLShape shape : markerNotRenderedShape) {
            mapView.addMarkerShape(shape);
        }
        markerRenderedShape.addAll(markerNotRenderedShape);
        // Emptying the queue means the next draw adds only newly built pieces, while the rendered
        // list keeps what clear() must remove.
        markerNotRenderedShape.clear();

        for (final OpenGLShape shape : otherNotRenderedShape) {
            mapView.addShape(shape);
        }
        otherRenderedShape.addAll(otherNotRenderedShape);
        otherNotRenderedShape.clear();
    }

    @Override
    public void replaceWith(final Shape replacement) {
        mapView.executeBatchUpdate(new Runnable() {
            @Override
            public void run() {
                clear();
                replacement.draw();
            }
        });
    }
}
