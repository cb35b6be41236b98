package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

import javax.microedition.khronos.opengles.GL10;

/**
 * A shape drawn by the ShapeRenderer in map coordinates. The renderer asks isVisible before each
 * draw, and calls init again whenever a new GL context is created.
 */
public interface OpenGLShape {

    void translate(float x, float y);

    void scale(float measure);

    void rotate(float degree);

    void setVisible(boolean visible);

    /**
     * Called with the new context after the GL surface is (re)created. GL resources built in an
     * older context must be built again.
     */
    void init(GL10 gl);

    void draw(GL10 gl, RenderStateWrapper state);

    boolean isVisible(RenderStateWrapper state);

    /**
     * @return true when the map point (x, y) lies on the shape
     */
    boolean hitTest(float x, float y);
}
