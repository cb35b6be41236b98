package com.syrivel.infrastructure.android.view.map.utils;

import com.syrivel.domain.map.utils.PointF;

public class OpenGLUtils {

    /**
     * Interleaves the points as x0, y0, x1, y1 and so on, the layout read by glVertexPointer with
     * 2 coordinates per vertex.
     */
    public static float[] build2DVertices(PointF[] points) {
        float[] vertices = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            vertices[2 * i] = points[i].x;
            vertices[2 * i + 1] = points[i].y;
        }
        return vertices;
    }
}
