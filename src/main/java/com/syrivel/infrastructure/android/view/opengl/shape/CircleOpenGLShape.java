/*
 * Draws a filled circle with a border in OpenGL ES 1.x from vertex and index buffers built on the
 * CPU. initShape computes a centre vertex plus a ring of rim vertices, the triangle indices
 * joining them and a bounding square. translate and scale only change the centre or radius and
 * mark the shape dirty, and draw rebuilds the buffers before it draws. isVisible culls against the
 * renderer's visible bounds using the bounding square.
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

public class CircleOpenGLShape implements OpenGLShape {

    private PointF center;
    private float radius;
    private float initialRadius;
    private boolean resetShapeOnDraw = false;
    private int vertexCount = 50;
    private int indicesCount;
    /**
     * 49 rim vertices plus the centre vertex make the 50 stored vertices.
     */
    private int outerVertexCount = vertexCount - 1;
    private FloatBuffer vertixBuffer;
    private ShortBuffer indicesBuffer;
    private RectF bounds;
    private final int borderColor;
    private final int fillColor;
    private boolean visible = true;
	private float scale = 1;
    
    public CircleOpenGLShape(PointF center, float radius, int borderColor, int fillColor) {
        this.center = center;
        this.radius = radius;
        this.initialRadius = radius;
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        initShape();
    }
    
    private void initShape() {
    	float[] buffer = new float[vertexCount * 2];
    	short[] indices = new short[vertexCount * 3];
    	
    	int bufferIndex = 0;
    	int indicesIndex = 0;
    	buffer[bufferIndex++] = center.x;
    	buffer[bufferIndex++] = center.y;
    	for(int i = 0; i < outerVertexCount; i++) {
    		// Runs from 0 to 1 over i = 0..48, so the first and last rim vertices both sit at
    		// angle 0 (0 and 2π); i = 24 gives 0.5, which is π.
    		float percent = (i / (float) (outerVertexCount - 1));
    		float rad = 2 * percent * (float) Math.PI;
    		float outerX = center.x + radius * (float) Math.cos(rad);
    		float outerY = center.y + radius * (float) Math.sin(rad);
    		buffer[bufferIndex++] = outerX;
    		buffer[bufferIndex++] = outerY;
    		indices[indicesIndex++] = 0;
    		indices[indicesIndex++] = (short) i;
    		indices[indicesIndex++] = (short) (i + 1);
    	}
    	// Closes the fan on vertex 1, the first rim vertex, which lies at the same angle as the
    	// last one.
    	indices[indicesIndex-1] = 1;
    	this.indicesCount = indices.length;
    	this.vertixBuffer = BufferFactory.buildFloatBuffer(buffer);
    	this.indicesBuffer = BufferFactory.buildShortBuffer(indices);
    	// An axis-aligned square around the circle, used only for culling.
    	this.bounds = new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
    }

    @Override
    public void init(GL10 gl) {
    	
    }

    @Override
    public void draw(GL10 gl, RenderStateWrapper state) {
    	if(!visible) {
    		return;
    	}
    	// Geometry is rebuilt at draw time, so several translate or scale calls between frames
    	// cost one rebuild.
    	if(resetShapeOnDraw) {
    		initShape();
    		resetShapeOnDraw = false;
    	}
    	gl.glEnable(GL10.GL_BLEND);
    	// Standard alpha blending, so translucent fill and border colours show what lies beneath.
    	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	gl.glEnable(GL10.GL_LINE_SMOOTH);
    	gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

    	gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertixBuffer);
    	OpenGLUtil.setColor(gl, fillColor);
    	gl.glDrawElements(GL10.GL_TRIANGLES, indicesCount, GL10.GL_UNSIGNED_SHORT, indicesBuffer);

    	gl.glLineWidth(2.0f);
    	OpenGLUtil.setColor(gl, borderColor);
    	// Starts at vertex 2 with 48 vertices, covering vertices 2..49; vertex 1 is skipped
    	// because vertex 49 lies at the same place.
    	gl.glDrawArrays(GL10.GL_LINE_LOOP, 2, outerVertexCount - 1);

    	gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    	gl.glDisable(GL10.GL_LINE_SMOOTH);
    	gl.glDisable(GL10.GL_BLEND);
    }
    
    @Override
    public boolean isVisible(RenderStateWrapper state) {
        return RectF.intersects(state.getRenderedBounds(), bounds) || state.getRenderedBounds().contains(bounds);
    }

	@Override
	public boolean hitTest(float x, float y) {
		return false;
	}

	@Override
	public void translate(float x, float y) {
        // The centre PointF given to the constructor is kept by reference, so this also changes
        // the caller's point.
        center.x = x;
        center.y = y;
        resetShapeOnDraw = true;
	}

	@Override
	public void rotate(float degree) {
	}
    
    @Override
	public void scale(float scale) {
		this.scale = scale;
        // Scale is relative to the initial radius, not cumulative: scale(2) then scale(3) gives
        // three times the initial radius.
        radius = initialRadius * scale;
        resetShapeOnDraw = true;
	}

	public float getScale() {
		return scale;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible  = visible;
	}
}
