package com.syrivel.infrastructure.android.view.opengl.factory;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.command.scale.ScaleCalculator;

public class ScaleCalculatorFactory {

    /**
     * The scale at which the bounds fill the given share of the renderer on their tighter axis.
     * For example, bounds 100 wide on a 1000 pixel renderer with proportion 0.5 give 5. A share of
     * 0 or less, or empty bounds, keep the current scale.
     */
    public ScaleCalculator createScreenAndBoundProportionalCalculator(final RenderStateWrapper renderState,
                                                                      final RectF bounds,
                                                                      final float screenProportion) {
        final RectF boundsCopy = new RectF(bounds);
        return new ScaleCalculator() {
            @Override
            public float computeScale() {
                float width = boundsCopy.width();
                float height = boundsCopy.height();
                if (screenProportion <= 0f || (width <= 0f && height <= 0f)) {
                    return renderState.getScale();
                }
                float widthScale = width > 0f ? renderState.getRendererWidth() / width : Float.MAX_VALUE;
                float heightScale = height > 0f ? renderState.getRendererHeight() / height : Float.MAX_VALUE;
                return screenProportion * Math.min(widthScale, heightScale);
            }
        };
    }

    public ScaleCalculator createSimpleScale(final float scale) {
        return new ScaleCalculator() {
            @Override
            public float computeScale() {
                return scale;
            }
        };
    }
}
