/*
 * Alpha animator built on the common ShapeAnimator stepping. Because animateCondition returns
 * false, animate calls on it never reach animateShape.
 */
package com.syrivel.infrastructure.android.view.animator;

import com.syrivel.domain.map.shape.DynamicShape;

@Deprecated
class ShapeAlphaAnimator extends ShapeAnimator<Float> {
    ShapeAlphaAnimator(DynamicShape shape, Float initialAlpha) {
        super(shape, initialAlpha);
    }

    @Override
    protected void animateShape() {
        //TODO Implement
    }

    @Override
    protected boolean animateCondition() {
        return false;
    }
}
