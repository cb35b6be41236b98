package com.syrivel.infrastructure.android.view.opengl.strategy;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

public class HighDPIStrategy implements TextScalingStrategy {

	public static final int LOW_DENSITY_TEXT_SCALE = 1;
	public static final int HIGH_DENSITY_TEXT_SCALE = 2;
	
	@Override
	public float computeTextFontScale(RenderStateWrapper renderWrapper, int displayedTextsCount, int allTextsCount, float renderZoomLevelThreshold) {
		float densityTextScale = LOW_DENSITY_TEXT_SCALE;
		
		//Text is scaled up only when all texts are displayed and the scale
		//is above the given threshold
		if(displayedTextsCount == allTextsCount) {

			//Maximum text size will be reach at two times minimum zoom level
			final float maxAntiAliasedZoomLevel = renderZoomLevelThreshold * 2f;
			
			// The scale runs from 1 to 2 between the threshold and twice the threshold. With
			// threshold 2 and scale 3 the gradient is 1 - 1/2 = 0.5, giving 1.5.
			if(renderWrapper.getScale() >= maxAntiAliasedZoomLevel) {
				densityTextScale = HIGH_DENSITY_TEXT_SCALE;
			} else if (renderZoomLevelThreshold < renderWrapper.getScale() && renderWrapper.getScale() < maxAntiAliasedZoomLevel) {
				float gradientBetweenLowAndHighDensityScale = 1f - (maxAntiAliasedZoomLevel - renderWrapper.getScale()) / (maxAntiAliasedZoomLevel - renderZoomLevelThreshold);
				densityTextScale = LOW_DENSITY_TEXT_SCALE + gradientBetweenLowAndHighDensityScale * LOW_DENSITY_TEXT_SCALE;
			}
		}
		
		return densityTextScale;
	}
	
}
