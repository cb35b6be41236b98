package com.syrivel.infrastructure.android.view.opengl.iterator;

import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;

/**
 * Cursor over the shapes to render. moveToFirst places it before the first shape, so the first
 * moveNext lands on it.
 */
public interface ShapeIterator {

    boolean moveNext();

    void moveToFirst();

    OpenGLShape getCurrentOpenGLShape();
}
