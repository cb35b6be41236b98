/*
 * Builds and draws a filled rounded rectangle as one indexed triangle mesh. initShape turns the
 * current bounds, radius, anchor and anchor offset into a vertex buffer and an index buffer. The
 * vertex buffer holds four arc centres followed by arc points. draw renders that mesh with alpha
 * blending in the fill colour. When the shape is not scalable, draw divides the bounds and radius
 * by the render scale and rebuilds the mesh, so the on-screen size stays fixed. isVisible and
 * hitTest work on the anchored axis-aligned bounding box, not the rounded outline.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BufferFactory;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class RoundedRectangleOpenGLShape implements OpenGLShape {
    private static final int CORNERS_COUNT = 4;
    /**
     * Corner k owns outer indices 25k to 25k+24. Indices 0 to 3 hold the arc centres, so corner 0
     * gets 21 arc points (4 to 24) and each other corner gets 25.
     */
    private static final int VERTEX_PER_CORNER = 25;
    private static final int OUTER_VERTEX_COUNT = (CORNERS_COUNT * VERTEX_PER_CORNER);
    private static final int VERTEX_COUNT = OUTER_VERTEX_COUNT + CORNERS_COUNT;

    private boolean visible = true;
    private final int fillColor;
    /**
     * Holds x,y pairs, so mesh vertex i is the pair at floats 2i and 2i+1; every initShape call
     * replaces it.
     */
    private FloatBuffer vertixBuffer;
    private ShortBuffer indicesBuffer;
    private PointF center;
    /**
     * The live corner radius used to build the mesh; originalRadius keeps the clamped constructor
     * value, which updateVertexPosition scales from.
     */
    private float radius;
    private float originalRadius;
    /**
     * Resized with the render scale for non-scalable shapes, while originalRectangleBounds keeps
     * the constructor size and is what getBounds returns.
     */
    private RectF rectangleBounds;
    private RectF originalRectangleBounds;
    private int indicesCount;
    private boolean isScalable = true;
    /**
     * The render scale the current mesh was built for; it also divides anchorOffset, and draw
     * compares it with the live scale to decide whether to rebuild.
     */
    private float currentVertexScale = 1;
    private OpenGLUtil.Anchor anchor = OpenGLUtil.Anchor.CENTER;
    private float anchorOffset = 0;

    public RoundedRectangleOpenGLShape(PointF center, int height, int width, float radius, int fillColor) {
        this.center = center;
        this.fillColor = fillColor;
        // Width and height are split evenly around center: center (100, 50), width 60 and height
        // 20 give left 70, top 40, right 130, bottom 60. Two separate RectF objects are built so
        // that resizing one leaves the other intact.
        this.rectangleBounds = new RectF(center.x - width / 2.0f, center.y - height / 2.0f,
                center.x + width / 2.0f, center.y + height / 2.0f);
        this.originalRectangleBounds = new RectF(center.x - width / 2.0f, center.y - height / 2.0f,
                center.x + width / 2.0f, center.y + height / 2.0f);
        // Must run before initShape, which reads radius.
        initRadius(radius);
        initShape();
    }

    private void initRadius(float radius) {
        float halfHeight = rectangleBounds.height() / 2.0f;
        // Capping at half the height keeps the top and bottom arcs from overlapping; height 20
        // with radius 15 gives 10.
        this.radius = radius > halfHeight ? halfHeight : radius;
        this.originalRadius = this.radius;
    }

    private void initShape() {
        // 312 index slots are allocated and 306 are filled below; the full length is drawn, and
        // the six left at zero form triangles (0,0,0) with no area.
        float[] vertixArray = new float[2 * VERTEX_COUNT];
        short[] indicesArray = new short[3 * VERTEX_COUNT];
        int localVertexIndice = 0;
        int indicesIndex = 0;
        // Starts at 0 to match the corner of the first arc point, so no bridge triangle is emitted
        // until the arc enters corner 1.
        int previousCorner = 0;
        float halfWidth = rectangleBounds.width() / 2.0f;
        float halfHeight = rectangleBounds.height() / 2.0f;

        // Receives half the height and the offset divided by currentVertexScale; at scale 2 an
        // offset of 10 is passed as 5, matching the halved bounds of a non-scalable shape.
        PointF anchoredCenter = OpenGLUtil.getAnchoredCenter(center, anchor, halfHeight, anchorOffset / currentVertexScale);

        // Vertices 0 to 3 are the arc centres, each inset by the radius from its corner, in the
        // order top right, top left, bottom left, bottom right; the loop's corner numbers follow
        // the same order.
        float topRightCenterX = anchoredCenter.x + halfWidth - radius;
        float topRightCenterY = anchoredCenter.y + halfHeight - radius;
        vertixArray[localVertexIndice++] = topRightCenterX;
        vertixArray[localVertexIndice++] = topRightCenterY;

        float topLeftCenterX = anchoredCenter.x - halfWidth + radius;
        float topLeftCenterY = anchoredCenter.y + halfHeight - radius;
        vertixArray[localVertexIndice++] = topLeftCenterX;
        vertixArray[localVertexIndice++] = topLeftCenterY;

        float bottomLeftCenterX = anchoredCenter.x - halfWidth + radius;
        float bottomLeftCenterY = anchoredCenter.y - halfHeight + radius;
        vertixArray[localVertexIndice++] = bottomLeftCenterX;
        vertixArray[localVertexIndice++] = bottomLeftCenterY;

        float bottomRightCenterX = anchoredCenter.x + halfWidth - radius;
        float bottomRightCenterY = anchoredCenter.y - halfHeight + radius;
        vertixArray[localVertexIndice++] = bottomRightCenterX;
        vertixArray[localVertexIndice++] = bottomRightCenterY;

        // Two triangles fill the inner rectangle spanned by the four arc centres.
        indicesArray[indicesIndex++] = 0;
        indicesArray[indicesIndex++] = 1;
        indicesArray[indicesIndex++] = 2;

        indicesArray[indicesIndex++] = 0;
        indicesArray[indicesIndex++] = 2;
        indicesArray[indicesIndex++] = 3;

        // Starting at CORNERS_COUNT makes each loop index equal to the vertex index it writes.
        for (int i = CORNERS_COUNT; i < OUTER_VERTEX_COUNT; i++) {
            // The angle sweeps one full turn across indices 0 to 99, so i = 25 sits at about 90.9
            // degrees, just past the top-right quadrant, where corner 1 begins.
            float rad = i / (float) (OUTER_VERTEX_COUNT - 1) * (float) (2 * Math.PI);

            float centerX = anchoredCenter.x;
            float centerY = anchoredCenter.y;

            // Integer division maps 4 to 24 to corner 0, 25 to 49 to corner 1, 50 to 74 to corner
            // 2 and 75 to 99 to corner 3.
            int corner = i / VERTEX_PER_CORNER;
            switch (corner) {
                case 0:
                    centerX = topRightCenterX;
                    centerY = topRightCenterY;
                    break;
                case 1:
                    centerX = topLeftCenterX;
                    centerY = topLeftCenterY;
                    break;
                case 2:
                    centerX = bottomLeftCenterX;
                    centerY = bottomLeftCenterY;
                    break;
                case 3:
                    centerX = bottomRightCenterX;
                    centerY = bottomRightCenterY;
                    break;
                default:
                    break;
            }

            float outerX = centerX + radius * (float) Math.cos(rad);
            float outerY = centerY + radius * (float) Math.sin(rad);
            vertixArray[localVertexIndice++] = outerX;
            vertixArray[localVertexIndice++] = outerY;

            // Each arc point forms a fan triangle with its corner centre and the next point.
            indicesArray[indicesIndex++] = (short) corner;
            indicesArray[indicesIndex++] = (short) i;
            indicesArray[indicesIndex++] = (short) (i + 1);
            // On the first point of a new corner, one more triangle joins that point to both
            // centres; with the previous fan triangle it fills the straight edge between the two
            // arcs.
            if (corner != previousCorner) {
                indicesArray[indicesIndex++] = (short) corner;
                indicesArray[indicesIndex++] = (short) i;
                indicesArray[indicesIndex++] = (short) previousCorner;
                previousCorner = corner;
            }
        }
        // The last fan triangle was (3, 99, 100). Replacing 100 with 4 closes it onto the first
        // arc point, and (3, 0, 4) fills the right edge between the bottom-right and top-right
        // centres.
        indicesArray[indicesIndex - 1] = (short) (CORNERS_COUNT);
        indicesArray[indicesIndex++] = CORNERS_COUNT - 1;
        indicesArray[indicesIndex++] = 0;
        indicesArray[indicesIndex++] = CORNERS_COUNT;


        indicesCount = indicesArray.length;

        vertixBuffer = BufferFactory.buildFloatBuffer(vertixArray);
        indicesBuffer = BufferFactory.buildShortBuffer(indicesArray);
    }

    /**
     * A new anchor or offset rebuilds the vertices at once, as isVisible and hitTest use it at once.
     */
    public void setAnchor(OpenGLUtil.Anchor anchor) {
        this.anchor = anchor;
        initShape();
    }

    public void setAnchorOffset(float anchorOffset) {
        this.anchorOffset = anchorOffset;
        initShape();
    }

    @Override
    public void init(GL10 gl) {
    }

    @Override
    public void draw(GL10 gl, RenderStateWrapper renderStateWrapper) {
        if (visible) {
            // The mesh is rebuilt only when the live scale differs from the one it was built for,
            // not on every frame.
            if (!isScalable && renderStateWrapper.getScale() != currentVertexScale) {
                updateVertexPosition(renderStateWrapper.getScale());
            }

            // Blending, line smoothing and the vertex array state are switched on here and off
            // after the draw call.
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

            gl.glEnable(GL10.GL_LINE_SMOOTH);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertixBuffer);
            OpenGLUtil.setColor(gl, fillColor);
            gl.glDrawElements(GL10.GL_TRIANGLES, indicesCount, GL10.GL_UNSIGNED_SHORT, indicesBuffer);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

            gl.glDisable(GL10.GL_LINE_SMOOTH);
            gl.glDisable(GL10.GL_BLEND);
        }
    }

    /**
     * Keeps the original centre and divides the original size by scale: a 100 by 40 rectangle
     * centred at (0, 0) at scale 2 becomes 50 by 20, spanning (-25, -10) to (25, 10). The radius
     * shrinks by the same width ratio, so 10 becomes 5, and then the mesh is rebuilt.
     */
    private void updateVertexPosition(float scale) {
        float iconWidth = originalRectangleBounds.width() / scale;
        float iconHeight = originalRectangleBounds.height() / scale;
        float imageCenterOffsetX = originalRectangleBounds.centerX() - iconWidth / 2;
        float imageCenterOffsetY = originalRectangleBounds.centerY() - iconHeight / 2;
        rectangleBounds.set(imageCenterOffsetX, imageCenterOffsetY, imageCenterOffsetX + iconWidth, imageCenterOffsetY + iconHeight);
        currentVertexScale = scale;

        radius = originalRadius * rectangleBounds.width() / originalRectangleBounds.width();
        initShape();
    }

    @Override
    public void translate(float deltaX, float deltaY) {

    }

    @Override
    public void scale(float scale) {

    }

    @Override
    public void rotate(float degree) {

    }

    @Override
    public boolean isVisible(RenderStateWrapper renderStateWrapper) {
        // Uses the same anchored centre as initShape, so the tested box follows the drawn mesh.
        PointF anchoredCenter = OpenGLUtil.getAnchoredCenter(center, anchor, rectangleBounds.height() / 2.0f, anchorOffset / currentVertexScale);
        RectF bounds = OpenGLUtil.getAnchoredBounds(anchoredCenter, rectangleBounds);
        return RectF.intersects(renderStateWrapper.getRenderedBounds(), bounds) ||
                renderStateWrapper.getRenderedBounds().contains(bounds);
    }

    @Override
    public void setVisible(boolean isVisible) {
        this.visible = isVisible;
    }

    @Override
    public boolean hitTest(float x, float y) {
        if (rectangleBounds == null) return false;

        // Only the bounding box is tested, so points in the cut-away corner areas also count as
        // hits.
        PointF anchoredCenter = OpenGLUtil.getAnchoredCenter(center, anchor, rectangleBounds.height() / 2.0f, anchorOffset / currentVertexScale);
        RectF bounds = OpenGLUtil.getAnchoredBounds(anchoredCenter, rectangleBounds);
        return bounds.contains(x, y);
    }

    /**
     * Returns the constructor-sized field itself, unanchored and unaffected by scale changes.
     */
    public RectF getBounds() {
        return this.originalRectangleBounds;
    }

    /**
     * Turning scaling on restores the original size and radius through scale 1. Turning it off
     * rebuilds nothing until draw sees a render scale other than currentVertexScale.
     */
    public void setScalable(boolean scalable) {
        isScalable = scalable;
        if (isScalable) {
            updateVertexPosition(1);
        }
    }
}
