/*
 * Groups shapes into one: draw, init and hitTest pass through to the children in insertion order,
 * and isVisible and hitTest are true when any child's is. Its own translate, scale and rotate do
 * nothing, so children are not moved through the stack.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class OpenGLShapeStack implements OpenGLShape {

    /**
     * List order is draw order: a shape added later is drawn after the earlier ones.
     */
    private List<OpenGLShape> openGLShapes = new LinkedList<OpenGLShape>();

    private boolean visible = true;

    public void addShape(Integer index, OpenGLShape openGLShape) {
        openGLShapes.add(index, openGLShape);
    }

    public void addShape(OpenGLShape openGLShape) {
        openGLShapes.add(openGLShapes.size(), openGLShape);
    }

    /**
     * The flag gates only draw; isVisible still asks the children.
     */
    public void setVisible(boolean visble) {
        this.visible = visble;
    }

    public void translate(float dx, float dy) {
        // Nothing to do
    }

    public void scale(float measure) {
        // Nothing to do
    }

    public void rotate(float degree) {
        // Nothing to do
    }

    public void draw(GL10 gl, RenderStateWrapper state) {
        if (visible) {
            for (OpenGLShape openGLShape : openGLShapes) {
                openGLShape.draw(gl, state);
            }
        }
    }

    /**
     * An empty stack is never visible.
     */
    public boolean isVisible(RenderStateWrapper state) {
        for (OpenGLShape openGLShape : openGLShapes) {
            if (openGLShape.isVisible(state)) {
                return true;
            }
        }
        return false;
    }

    public void init(GL10 gl) {
        for (OpenGLShape openGLShape : openGLShapes) {
            openGLShape.init(gl);
        }
    }

    public boolean hitTest(float x, float y) {
        for (OpenGLShape openGLShape : openGLShapes) {
            if (openGLShape.hitTest(x, y)) {
                return true;
            }
        }
        return false;
    }
}
