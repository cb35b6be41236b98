package com.syrivel.domain.map.utils;

/**
 * Mutable point in floorplan coordinates, with public fields so the GL code can read and write
 * them without accessors.
 */
public class PointF {

    /**
     * Shared (0,0) point returned when no real point exists. It is a shared instance, so callers
     * must not modify it.
     */
    public static final PointF NULL_POINT = new PointF(0, 0);

    public float x;
    public float y;

    public PointF() {
    }

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(PointF point) {
        this.x = point.x;
        this.y = point.y;
    }

    /**
     * Independent copy, so changing it never moves this point.
     */
    @Override
    public PointF clone() {
        return new PointF(x, y);
    }

    @Override
    public String toString() {
        return "PointF(" + x + ", " + y + ")";
    }
}
