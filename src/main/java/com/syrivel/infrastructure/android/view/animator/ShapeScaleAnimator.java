/*
 * Scales a shape toward a target scale. updateAnimation stores the gap from the start scale, and
 * each frame scales to start + ratio × gap, recording the result as the last drawn value. Example:
 * start 1.0 and target 2.0 give a gap of 1.0, so ratio 0.3 gives a scale of 1.3.
 */
package com.syrivel.infrastructure.android.view.animator;

import com.syrivel.domain.map.shape.DynamicShape;

@Deprecated
class ShapeScaleAnimator extends ShapeAnimator<Float> {

    private float scaleDifference;

    ShapeScaleAnimator(DynamicShape shape, Float currentScale) {
        super(shape, currentScale);
    }

    @Override
    protected void animateShape() {
        float updatedScale = previousValue + (ratio * scaleDifference);
        shape.scale(updatedScale);

        lastUpdatedValue = new Float(updatedScale);
    }

    @Override
    public void updateAnimation(Float targetValue) {
        super.updateAnimation(targetValue);
        // Measured from the start value the base class chose, which may be the last drawn scale.
        scaleDifference = currentValue - previousValue;
    }

    @Override
    protected boolean animateCondition() {
        // No frames are drawn when the target equals the start.
        return scaleDifference != 0;
    }
}
