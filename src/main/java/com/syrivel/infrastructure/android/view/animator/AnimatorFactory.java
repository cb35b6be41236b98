/*
 * Static factory that returns each of the four shape animators as the Animator interface, so
 * callers outside the package never reference the package-private classes. Each method passes the
 * shape and its starting value, which becomes the animator's first current value.
 */
package com.syrivel.infrastructure.android.view.animator;

import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.domain.view.animator.Animator;

@Deprecated
public class AnimatorFactory {

    public static Animator newShapeAlphaAnimator(DynamicShape shape, Float initialAlpha) {
        return new ShapeAlphaAnimator(shape, initialAlpha);
    }

    public static Animator newShapeRotateAnimator(DynamicShape shape, Float currentAngle) {
        return new ShapeRotateAnimator(shape, currentAngle);
    }

    public static Animator newShapeScaleAnimator(DynamicShape shape, Float currentScale) {
        return new ShapeScaleAnimator(shape, currentScale);
    }

    /**
     * Translation takes a point rather than a float, matching the PointF type parameter.
     */
    public static Animator newShapeTranslateAnimator(DynamicShape shape, PointF currentPosition) {
        return new ShapeTranslateAnimator(shape, currentPosition);
    }
}
