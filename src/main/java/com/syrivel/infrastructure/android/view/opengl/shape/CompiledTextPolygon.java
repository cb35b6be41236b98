/*
 * Draws one precompiled shape from a CompiledShapeProvider, chosen by currentShapeIndex, as filled
 * triangles with a stack of text labels over it. Labels appear in order as the render scale passes
 * each label's minimum scale. A text scaling strategy picked from screen density sets their font
 * scale. Visible labels are centred horizontally on an anchor and stacked vertically around a
 * middle index, with spacing tuned by a resource ratio. The provider must be set before draw,
 * isVisible or hitTest; translate, rotate and scale do nothing because the geometry comes
 * precompiled.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.content.Context;
import android.util.DisplayMetrics;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.strategy.HighDPIStrategy;
import com.syrivel.infrastructure.android.view.opengl.strategy.LowDPIStrategy;
import com.syrivel.infrastructure.android.view.opengl.strategy.TextScalingStrategy;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;

public class CompiledTextPolygon implements OpenGLShape {

	
	private CompiledShapeProvider shapeProvider;
	private int currentShapeIndex;
	private GLText text;
	private boolean visible = true;
	private final TextScalingStrategy textScalingStrategy;
    public final float fontHeightPaddingRatioCorrection;
	
	public CompiledTextPolygon(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Densities above DENSITY_XHIGH (320 dpi) use the high-DPI strategy; all others use the
		// low-DPI one.
		if(metrics.densityDpi > DisplayMetrics.DENSITY_XHIGH) {
			textScalingStrategy = new HighDPIStrategy();
		} else {
			textScalingStrategy = new LowDPIStrategy();
		}
        // The integer resource is a percentage; a value of 85 would give a ratio of 0.85.
        fontHeightPaddingRatioCorrection = context.getResources().getInteger(R.integer.map_font_height_correction_ratio) / 100f;
	}
	
	private void drawPolygon(GL10 gl) {
		Buffer vertixBuffer = shapeProvider.getVertixBuffer(currentShapeIndex);
		int indicesCount = shapeProvider.getIndicesCount(currentShapeIndex);
		Buffer indicesBuffer = shapeProvider.getIndicesBuffer(currentShapeIndex);
		Integer shapesColor = shapeProvider.getShapeColor(currentShapeIndex);
		OpenGLUtil.setColor(gl, shapesColor);
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertixBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indicesCount, GL10.GL_UNSIGNED_SHORT, indicesBuffer);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_LINE_SMOOTH);
	}

	@Override
	public void draw(GL10 gl, RenderStateWrapper state) {
		if(!visible) {
			return;
		}
		drawPolygon(gl);
		int visibleTextCount = getVisibleTextCount(state.getScale());
		int textCount = shapeProvider.getTextCount(currentShapeIndex);
		// The last label's minimum scale is passed to the strategy along with the visible and
		// total label counts.
		float minTextScale = shapeProvider.getMinTextScale(currentShapeIndex, textCount-1);
		float textFontScale = textScalingStrategy.computeTextFontScale(state, visibleTextCount, textCount, minTextScale);
		boolean isEvenCount = (visibleTextCount % 2 == 0);
		float[] xOffsets = shapeProvider.getTextOffsetsX(currentShapeIndex);
		float[] yOffsets = shapeProvider.getTextOffsetsY(currentShapeIndex);
		// The middle of the visible labels: 3 visible gives 1, 4 visible gives 2.
		int centerIndex = visibleTextCount/2;

		float xTextAnchor = shapeProvider.getTextAnchorX(currentShapeIndex);
		float yTextAnchor = shapeProvider.getTextAnchorY(currentShapeIndex);

		// With no visible labels only the polygon is drawn.
		for(int i = 0; i != visibleTextCount; i++) {
			String textContent = shapeProvider.getTextContent(currentShapeIndex, i);
			short textHeight = shapeProvider.getTextHeight(currentShapeIndex, i);
			short textWidth = shapeProvider.getTextWidth(currentShapeIndex, i);
			// Scaled sizes are truncated to short, so 15 at scale 0.5 gives 7.
			textHeight = (short)(textHeight * textFontScale);
			textWidth = (short)(textWidth * textFontScale);

			float posX = computeTextXPos(state, i, xTextAnchor, xOffsets[i], textWidth);
			float posY = computeTextYPos(state, i, yTextAnchor, visibleTextCount, isEvenCount, yOffsets, centerIndex, textHeight, textFontScale, this.fontHeightPaddingRatioCorrection);

			float top = shapeProvider.getShapeTop(currentShapeIndex);
			float left = shapeProvider.getShapeLeft(currentShapeIndex);
			OpenGLUtil.drawText(gl, state, text, textContent, posX, posY, top, left, textFontScale);
		}
	}

	private static float computeTextXPos(RenderStateWrapper state, int textIndex, float xTextAnchor, float offsetX,
			short textWidth) {
		// The anchor scales with the render scale, and half the label width is subtracted to
		// centre it: scale 2, anchor 100, offset 5, width 40 gives 200 + 5 - 20 = 185.
		return state.getScale() * xTextAnchor + offsetX - (textWidth/2);
	}

	private static float computeTextYPos(RenderStateWrapper state, int textIndex, float yTextAnchor,
			int visibleTextCount, boolean isEven, float[] yOffsets, int centerIndex, short textHeight,
			float textFontScale, float fontHeightPaddingRatioCorrection) {
		float offsetY;
        if(visibleTextCount == 1) {
            // A single label sits half its height (integer division) from the anchor.
            offsetY = textHeight/2;
        } else {
            // Odd count, 3 labels, offsets [10,10,10], font scale and ratio 1, height 10: index 0
            // sums 10, adds 5, negates to -15, adds 10 = -5; index 1 gives 0+5 = 5, then -5+10 =
            // 5; index 2 gives 10+5 = 15, so the labels sit 10 apart.
            offsetY = sumArrayValueRange(textIndex, centerIndex, yOffsets) * textFontScale * fontHeightPaddingRatioCorrection;
            if(!isEven) {
				offsetY += yOffsets[centerIndex] * fontHeightPaddingRatioCorrection/2f * textFontScale;
			} else if(textIndex > centerIndex) {
				offsetY += yOffsets[textIndex] * fontHeightPaddingRatioCorrection * textFontScale;
			}
			// Labels at or before the middle index go to the opposite side of the anchor and are
			// shifted back by one corrected label height.
			if(textIndex <= centerIndex) {
				offsetY *= -1;
				offsetY+=textHeight * fontHeightPaddingRatioCorrection;
			}
        }
		offsetY = state.getScale() * yTextAnchor + offsetY;
		return offsetY;
	}

	private int getVisibleTextCount(float currentRenderScale) {
		int count = 0;
		for(int i = 0; i != shapeProvider.getTextCount(currentShapeIndex); i++) {
			float minTextScale = shapeProvider.getMinTextScale(currentShapeIndex, i);
			// Strictly greater, and counting stops at the first label that fails: minimum scales
			// [1, 2, 1.5] at scale 1.8 give 1, even though 1.5 would pass.
			if(currentRenderScale > minTextScale) {
				count++;
			} else {
				break;
			}
		}
		return count;
	}

	@Override
	public boolean isVisible(RenderStateWrapper currentState) {
		return currentState.getRenderedBounds().contains(shapeProvider.getCachedPolygonBounds(currentShapeIndex)) ||
				shapeProvider.getCachedPolygonBounds(currentShapeIndex).intersect(currentState.getRenderedBounds());
	}

	@Override
	public void init(GL10 unused) {
		
	}
	
	private static float sumArrayValueRange(int startIndex, int stopIndex, float[] yOffsetList) {
		// Sums the entries from startIndex toward stopIndex, excluding stopIndex: (2,0) adds
		// indices 2 and 1, (0,2) adds 0 and 1, and equal indices give 0.
		float yOffset = 0f;
		if(startIndex > stopIndex) {
			for (int i = startIndex; i > stopIndex; i--) {
				yOffset+=yOffsetList[i];
			}
		} else {
			for (int i = startIndex; i < stopIndex; i++) {
				yOffset+=yOffsetList[i];
			}
		}
		return yOffset;
	}

	@Override
	public boolean hitTest(float x, float y) {
		// Tests against the cached bounding rectangle, not the polygon outline, so taps in the
		// rectangle's corners also hit.
		return shapeProvider.getCachedPolygonBounds(currentShapeIndex).contains(x, y);
	}

	public void setCurrentShapeIndex(int currentShapeIndex) {
		this.currentShapeIndex = currentShapeIndex;		
	}

	public GLText getText() {
		return text;
	}

	public void setText(GLText text) {
		this.text = text;
	}

	@Override
	public void translate(float x, float y) {
		return;
	}

	@Override
	public void rotate(float degree) {
		return;
	}
	
	@Override
	public void scale(float scale) {
		return;
	}

	public CompiledShapeProvider getShapeProvider() {
		return shapeProvider;
	}

	public void setShapeProvider(CompiledShapeProvider shapeProvider) {
		this.shapeProvider = shapeProvider;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
