package com.syrivel.infrastructure.android.view.opengl.shapeprovider;

import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;

/**
 * Indexed source of shapes, from 0 to getShapeCount() - 1.
 */
public interface ShapeProvider {

    OpenGLShape getShape(Integer shapeIndex);

    int getShapeCount();
}
