package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BufferFactory;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;
import com.syrivel.infrastructure.android.view.map.utils.OpenGLUtils;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a filled triangle around a map point. Its vertices are rebuilt on a scale change only when
 * it must keep a screen size, that is with reverse scale or when not scalable.
 */
public class TriangleOpenGLShape implements OpenGLShape {

	/**
	 * Floor for the half-size under reverse scale, so the triangle never shrinks below it as the
	 * scale grows.
	 */
	public final static int HALF_TRIANGLE_MINIMAL_SIZE = 2;
	
	private final PointF center;
	private final int triangleSize;
	private final int degreeOrientation;
	private int triangleColor;
	private boolean hasReverseScale;
	
	private float lastScale = 1f;
	private boolean visible = true;
	private RectF bounds;
	
	private FloatBuffer vertixBuffer;
	private ShortBuffer indexBuffer;
	
	private boolean isScalable = true;
	private OpenGLUtil.Anchor anchor = OpenGLUtil.Anchor.CENTER;
	private float anchorOffset = 0f;
	private short[] pIndex = new short[]{0, 1, 2};
	
	public TriangleOpenGLShape(final PointF center, final int triangleSize, final int degreeOrientation, final int triangleColor, final boolean hasReverseScale) {
		this.center = center;
		this.triangleSize = triangleSize;
		this.degreeOrientation = degreeOrientation;
		this.triangleColor = triangleColor;
		this.hasReverseScale = hasReverseScale;
		
		buildTriangle();
	}
	
	private void buildTriangle() {
		List<PointF> trianglePoints = new ArrayList<PointF>();
		float halfTriangleSize = triangleSize / 2;
		
		//Build triangle depending of his scalable option
		if(hasReverseScale) {
			// Under reverse scale the size shrinks as the scale grows. A half-size of 10 at scale
			// 8 gives 1.25, which is raised to the minimum of 2.
			float reverseScale = 1f / lastScale;
			float halfTriangleSizeScale = halfTriangleSize * reverseScale;
			
			if(halfTriangleSizeScale < HALF_TRIANGLE_MINIMAL_SIZE) {
				halfTriangleSize = HALF_TRIANGLE_MINIMAL_SIZE;
			} else {
				halfTriangleSize = halfTriangleSizeScale;
			}
		}
		
		if(!isScalable) {
			halfTriangleSize /= lastScale;
		}
		
		// The offset is divided by the current scale, so at scale 2 an offset of 10 becomes 5.
		final PointF anchoredCenter = OpenGLUtil.getAnchoredCenter(center, anchor, halfTriangleSize, anchorOffset / lastScale);
		
		//Triangle points will be build from top to bottom, left to right
		//v0	v1
		//	v2
		trianglePoints.add(new PointF(anchoredCenter.x - halfTriangleSize, anchoredCenter.y + halfTriangleSize));
		trianglePoints.add(new PointF(anchoredCenter.x + halfTriangleSize, anchoredCenter.y + halfTriangleSize));
		trianglePoints.add(new PointF(anchoredCenter.x, anchoredCenter.y - halfTriangleSize));
		
		//Rotate triangle from center with given orientation
		for(final PointF point : trianglePoints) {
			GeometryUtils.rotatePoint(point, anchoredCenter, degreeOrientation);
		}
		
		final PointF[] points = trianglePoints.toArray(new PointF[0]);
		
		final float[] vertices = OpenGLUtils.build2DVertices(points);
		vertixBuffer = BufferFactory.buildFloatBuffer(vertices);
		indexBuffer = BufferFactory.buildShortBuffer(pIndex);
		
		// Bounds follow every rebuild and are what isVisible tests against the rendered area.
		bounds = GeometryUtils.computeBounds(points);
	}

	/**
	 * Specify how to anchor the triangle on the map
	 * @param anchor
	 */
	public void setAnchor(OpenGLUtil.Anchor anchor) {
		// Anchor, offset and the scalable flag are read only in buildTriangle. A change applies on
		// the next rebuild. Anchor and offset setters rebuild at once; draw rebuilds only on a scale change.
		this.anchor = anchor;
		buildTriangle();
	}
	
	/**
	 * Add an offset to the anchor (on the orientation of the triangle).
	 * The offset will be modify dynamically depending on the zoom level.
	 * @param offset
	 */
	public void setAnchorOffset(float offset) {
		this.anchorOffset = offset;
		buildTriangle();
	}
	
	@Override
	public boolean isVisible(RenderStateWrapper renderWrapper) {
		return RectF.intersects(renderWrapper.getRenderedBounds(), bounds) || renderWrapper.getRenderedBounds().contains(bounds);
	}
	
	@Override
	public void init(GL10 gl) {
		
	}

	@Override
	public void draw(GL10 gl, RenderStateWrapper renderWrapper) {
		if(visible) {
			
			// Exact float comparison. lastScale starts at 1, so the first draw at any other scale
			// rebuilds when rebuilds apply.
			final boolean isScaleChanged = renderWrapper.getScale() != lastScale;
			
			//If scale changed and triangle need to be rebuilt (not scalable or reverse scale behavior)
			if(isScaleChanged && (hasReverseScale || !isScalable)) {
				// Must be stored before buildTriangle, which reads lastScale.
				lastScale = renderWrapper.getScale();
				buildTriangle();
			}
			
			OpenGLUtil.setColor(gl, triangleColor);
			gl.glDisable(GL10.GL_LINE_SMOOTH);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertixBuffer);
			// Three indices from pIndex draw one triangle over the x,y pairs given just above.
			gl.glDrawElements(GL10.GL_TRIANGLES, pIndex.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		}
	}

	@Override
	public boolean hitTest(float x, float y) {
		return false;
	}

	@Override
	public void translate(float deltaX, float deltaY) {
		//Useless yet
	}

	@Override
	public void scale(float scaleFactor) {
		//Useless yet
	}

	@Override
	public void rotate(float angle) {
		//Useless yet
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setScalable(boolean isScalable) {
		this.isScalable = isScalable;
	}
}
