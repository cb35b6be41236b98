/*
 * Rotates a shape toward a target angle. updateAnimation stores the gap between the target and the
 * start angle, and each frame rotates to start + ratio × gap, recording the result as the last
 * drawn angle. Example: start 10 and target 30 give a gap of 20, so ratio 0.5 rotates to 20.
 */
package com.syrivel.infrastructure.android.view.animator;

import com.syrivel.domain.map.shape.DynamicShape;

@Deprecated
class ShapeRotateAnimator extends ShapeAnimator<Float> {

    private float degreeDifference;

    ShapeRotateAnimator(DynamicShape shape, Float currentAngle) {
        super(shape, currentAngle);
    }

    @Override
    protected void animateShape() {
        float updatedAngle = previousValue + (ratio * degreeDifference);
        shape.rotate(updatedAngle);

        lastUpdatedValue = new Float(updatedAngle);
    }

    @Override
    public void updateAnimation(Float targetValue) {
        super.updateAnimation(targetValue);
        // Computed after the base class has chosen the start value, so the gap is measured from
        // the angle last shown.
        degreeDifference = currentValue - previousValue;
    }

    @Override
    protected boolean animateCondition() {
        // A zero gap, meaning the target equals the start, stops all frames.
        return degreeDifference != 0;
    }
}
