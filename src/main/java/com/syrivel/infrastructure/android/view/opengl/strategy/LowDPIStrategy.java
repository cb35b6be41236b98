/*
 * Always returns the base text scale of 1 and ignores the zoom and both label counts.
 */
package com.syrivel.infrastructure.android.view.opengl.strategy;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

public class LowDPIStrategy implements TextScalingStrategy {

	@Override
	public float computeTextFontScale(RenderStateWrapper renderWrapper, int displayedTextLabelCount, int triangleTextCount, float renderZoomLevelThreshold) {
		return HighDPIStrategy.LOW_DENSITY_TEXT_SCALE;
	}
}
