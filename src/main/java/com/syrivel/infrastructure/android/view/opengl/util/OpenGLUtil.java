/*
 * Helpers for drawing with OpenGL ES 1.0. They shift a label centre to an anchor, rebuild bounds
 * around that centre, unpack an ARGB colour into glColor4f, and draw text. Text is drawn at a
 * point that the render state's current point strategy gives, with blending and texturing on only
 * for the duration of that call.
 */
package com.syrivel.infrastructure.android.view.opengl.util;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;
import com.syrivel.infrastructure.android.view.opengl.transformation.IPointStrategy;

import javax.microedition.khronos.opengles.GL10;

public class OpenGLUtil {
	
	public enum Anchor {
		BOTTOM_CENTER, CENTER, TOP_CENTER
	}
	
	/**
	 * Only BOTTOM_CENTER moves the point. CENTER and TOP_CENTER return an unchanged copy. Example:
	 * y=100, halfShapeHeight=20, textYOffset=5 gives y=85.
	 */
	public static PointF getAnchoredCenter(PointF center, Anchor anchor, float halfShapeHeight, float textYOffset) {
		PointF anchoredCenter = center.clone();
		if (anchor == Anchor.BOTTOM_CENTER) {
			anchoredCenter.y -= halfShapeHeight;
			anchoredCenter.y += textYOffset;
		}

		return anchoredCenter;
	}

	public static RectF getAnchoredBounds(PointF anchoredCenter, RectF bounds) {
		// Keeps the horizontal extent of bounds and centres the same height on the anchored y.
		float halfHeight = bounds.height() / 2;
		return new RectF(bounds.left, anchoredCenter.y - halfHeight, bounds.right, anchoredCenter.y + halfHeight);
	}
	
	public static void setColor(GL10 gl, int color) {
		// The int is read as ARGB. Each shift is masked with 0xFF, so the sign extension from >>
		// on negative colours is dropped. Example: 0x80FF0000 gives a≈0.502, r=1, g=0, b=0.
		float a = ((color >> 24) & 0xFF) / 255F;
		float r = ((color >> 16) & 0xFF) / 255F;
		float g = ((color >> 8) & 0xFF) / 255F;
		float b = (color & 0xFF) / 255F;
		gl.glColor4f(r, g, b, a);
	}

	public static void drawText(GL10 gl, RenderStateWrapper renderState, GLText glText, String text, float left, float top, float angle, float radius, float scale) {
		// Enable Texture Mapping
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, glText.font.textureID);

		// Enable Alpha Blend
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		IPointStrategy strategy = renderState.getCurrentStrategy();
		glText.setScale(scale);
		// The strategy is given (radius, angle) as its x and y. The y result is subtracted from
		// the renderer height before top is taken off, which turns a top-down offset into the
		// bottom-up coordinate that printAt is given.
		glText.printAt(gl, text, strategy.computeX(radius, angle) + left, renderState.getRendererHeight() - strategy.computeY(radius, angle) - top);

		// Disable Alpha Blend
		gl.glDisable(GL10.GL_BLEND);

		// disable Texture Mapping
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

}
