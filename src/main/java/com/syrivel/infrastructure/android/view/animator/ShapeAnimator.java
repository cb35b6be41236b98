/*
 * Base for shape animators that move a shape from a start value toward a target in fixed steps.
 * updateAnimation sets the target and fixes the start. On each animate call, if the subclass
 * condition holds and ratio is at most 1.1, the subclass draws at start + ratio × difference, and
 * then ratio rises by 0.1. resetAnimation clears the start and last-drawn values and puts ratio
 * back to 0.
 */
package com.syrivel.infrastructure.android.view.animator;

import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.view.animator.Animator;

@Deprecated
abstract class ShapeAnimator<ObjectType> implements Animator<ObjectType> {

    /**
     * Added to ratio after each drawn frame, so ratio runs 0, 0.1, 0.2 and so on.
     */
    private static final double RATIO_VALUE = 0.1;
    /**
     * Frames stop once ratio passes this value, so the last frames land at or just past the
     * target.
     */
    private static final double MAX_RATIO = 1.1;
    protected DynamicShape shape;
    protected ObjectType currentValue;
    protected float ratio;
    protected ObjectType previousValue = null;
    /**
     * Set by subclasses on each drawn frame; updateAnimation uses it as the start when it is
     * non-null.
     */
    protected ObjectType lastUpdatedValue = null;

    ShapeAnimator(DynamicShape shape, ObjectType currentValue) {
        this.shape = shape;
        this.currentValue = currentValue;
    }

    @Override
    public void animate() {
        if (animateCondition()) {
            if (ratio <= MAX_RATIO) {
                animateShape();
                ratio += RATIO_VALUE;
            }
        }
    }

    @Override
    public void resetAnimation() {
        previousValue = null;
        lastUpdatedValue = null;
        // This is the only place ratio returns to 0, so a new target set without a reset continues
        // from the current ratio.
        ratio = 0;
    }

    @Override
    public void updateAnimation(ObjectType newValue) {
        // If a frame was drawn since the last reset, that frame's value becomes previousValue.
        // Subclasses then measure from what is on screen. ratio is not reset here.
        previousValue = currentValue;
        currentValue = newValue;

        if (lastUpdatedValue != null) {
            previousValue = lastUpdatedValue;
        }
    }

    protected abstract boolean animateCondition();

    protected abstract void animateShape();
}
