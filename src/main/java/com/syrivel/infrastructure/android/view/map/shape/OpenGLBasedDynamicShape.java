package com.syrivel.infrastructure.android.view.map.shape;

import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.infrastructure.android.view.map.GLMapView;

/**
 * An OpenGLBasedShape that can be moved and hidden. It keeps only the visible flag; subclasses
 * pass the flag on to their OpenGL shapes.
 */
public abstract class OpenGLBasedDynamicShape extends OpenGLBasedShape implements DynamicShape {

    private boolean visible = true;

    protected OpenGLBasedDynamicShape(GLMapView mapView) {
        super(mapView);
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
}
