/*
 * Moves a shape toward a target point by interpolating x and y separately. updateAnimation stores
 * both distances from the start point, and each frame translates to start + ratio × distance on
 * each axis, recording the result as a new PointF. Example: start (0,0) and target (100,50) at
 * ratio 0.2 give (20,10).
 */
package com.syrivel.infrastructure.android.view.animator;

import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.utils.PointF;

@Deprecated
class ShapeTranslateAnimator extends ShapeAnimator<PointF> {

    private float distanceX;
    private float distanceY;

    ShapeTranslateAnimator(DynamicShape shape, PointF currentPosition) {
        super(shape, currentPosition);
    }

    @Override
    protected void animateShape() {
        float updatedPositionX = previousValue.x + (ratio * distanceX);
        float updatedPositionY = previousValue.y + (ratio * distanceY);
        shape.translate(updatedPositionX, updatedPositionY);

        lastUpdatedValue = new PointF(updatedPositionX, updatedPositionY);
    }

    @Override
    public void updateAnimation(PointF targetValue) {
        super.updateAnimation(targetValue);
        // Both distances are measured from the start point the base class chose, which may be the
        // last drawn position.
        distanceX = currentValue.x - previousValue.x;
        distanceY = currentValue.y - previousValue.y;
    }

    @Override
    protected boolean animateCondition() {
        // The animation proceeds if either axis still has a distance to cover.
        return distanceX != 0 || distanceY != 0;
    }
}
