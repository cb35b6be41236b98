/*
 * Draws a fixed polyline as a single GL line strip in one colour and width. The constructor builds
 * the vertex, index and bounds data once from the points. The transform methods do nothing, so the
 * geometry never changes afterwards, and isVisible clips against the precomputed bounds.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BufferFactory;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;
import com.syrivel.infrastructure.android.view.map.utils.OpenGLUtils;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;

public class LinePathOpenGLShape implements OpenGLShape {

    private float lineWidth;
    /**
     * Preset widths for callers; the constructor accepts any value.
     */
    public static final float NORMAL_LINE_WIDTH = 3.5f;
    public static final float LARGE_LINE_WIDTH = 5.5f;

    private int color;

    private RectF bounds;
    private Buffer vertixBuffer;
    private Buffer indiceBuffer;
    private int indiceCount;
    private boolean visible = true;

    public LinePathOpenGLShape(PointF[] points, int color, float lineWidth) {
        this.lineWidth = lineWidth;
        init(points, color);
    }

    private void init(PointF[] points, int color) {
        float[] vertices = OpenGLUtils.build2DVertices(points);
        // Indices run from 0 to n−1, one per point, so the strip visits the points in input order;
        // they are shorts to match GL_UNSIGNED_SHORT in draw.
        indiceCount = points.length;
        vertixBuffer = BufferFactory.buildFloatBuffer(vertices);
        short[] indices = new short[points.length];
        for (short i = 0; i != points.length; i++) {
            indices[i] = i;
        }
        indiceBuffer = BufferFactory.buildShortBuffer(indices);
        this.color = color;
        bounds = GeometryUtils.computeBounds(points);
    }

    @Override
    public void translate(float dx, float dy) {

    }

    @Override
    public void scale(float measure) {

    }

    @Override
    public void rotate(float degree) {
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void init(GL10 gl) {

    }

    @Override
    public void draw(GL10 gl, RenderStateWrapper state) {
        if (visible) {
            OpenGLUtil.setColor(gl, color);
            gl.glLineWidth(lineWidth);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

            // Line smoothing is switched off here, whatever a previous shape left enabled.
            gl.glDisable(GL10.GL_LINE_SMOOTH);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertixBuffer);
            gl.glDrawElements(GL10.GL_LINE_STRIP, indiceCount, GL10.GL_UNSIGNED_SHORT, indiceBuffer);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

        }
    }

    @Override
    public boolean isVisible(RenderStateWrapper state) {
        // Uses only the stored bounds; the setVisible flag affects draw, not this check.
        return RectF.intersects(state.getRenderedBounds(), bounds)
                || state.getRenderedBounds().contains(bounds);
    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }

}
