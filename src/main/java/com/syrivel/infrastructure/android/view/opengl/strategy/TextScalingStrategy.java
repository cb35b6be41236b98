package com.syrivel.infrastructure.android.view.opengl.strategy;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

/**
 * Chooses the font scale of a polygon's labels for the current render state.
 */
public interface TextScalingStrategy {

    /**
     * @param displayedTextsCount      number of labels shown at the current scale
     * @param allTextsCount            number of labels of the polygon
     * @param renderZoomLevelThreshold minimum render scale of the polygon's last label
     */
    float computeTextFontScale(RenderStateWrapper renderWrapper, int displayedTextsCount, int allTextsCount, float renderZoomLevelThreshold);
}
