package com.syrivel.infrastructure.android.view.opengl;

/**
 * Mutable point used for touch positions, converted in place from screen to map coordinates.
 */
public class GLPointF {

    private float x;
    private float y;

    public GLPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void reset() {
        x = 0f;
        y = 0f;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "GLPointF(" + x + ", " + y + ")";
    }
}
