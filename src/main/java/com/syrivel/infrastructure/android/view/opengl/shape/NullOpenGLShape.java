package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

import javax.microedition.khronos.opengles.GL10;

/**
 * Placeholder shape that draws nothing and is never visible or hit.
 */
public class NullOpenGLShape implements OpenGLShape {

    public void translate(float dx, float dy) {
        // Nothing to do
    }

    public void scale(float measure) {
        // Nothing to do
    }

    public void rotate(float degree) {
        // Null shape can't be rotated.
    }

    public void setVisible(boolean visble) {
        // Nothing to do
    }

    public void init(GL10 gl) {
        // Nothing to do
    }

    public void draw(GL10 gl, RenderStateWrapper state) {
        // Nothing to do
    }

    public boolean isVisible(RenderStateWrapper state) {
        return false;
    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }

}
