/*
 * An older, deprecated version of the marker animation, built on the project's AnimatorClock and
 * Animator types instead of Android ValueAnimators. Each shape switch takes the old translate,
 * rotate and scale animators off the clock, binds new ones to the new shape, and redraws it.
 * playAnimationToNewPosition stops the clock and rebuilds the shape when needed, then hands the
 * new targets to the three animators and restarts the clock. The shape is rebuilt when it was
 * never set up, when resetOnNextPosition asked for it, or when bearing availability differs from
 * what was drawn. moveToPositionWithoutAnimation rebuilds at once, using the lost-location shape
 * on request.
 */
package com.syrivel.infrastructure.android.view.map.animation;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.factory.BrowsingModeShapeFactory;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.domain.view.animator.Animator;
import com.syrivel.infrastructure.android.view.animator.AnimatorClock;
import com.syrivel.infrastructure.android.view.animator.AnimatorFactory;

@Deprecated
public class UserLocationShapeAnimation {

    /**
     * True only after a normal shape is drawn. A lost shape leaves it false, so the next animated
     * update rebuilds a normal shape.
     */
    private boolean isInit = false;
    private boolean shapeVisibility = false;
    private AnimatorClock clock;

    private Animator translateAnimator;
    private Animator rotateAnimator;
    private Animator scaleAnimator;

    private DynamicShape userLocationShape;
    private float geolocationBearing;
    private BrowsingModeShapeFactory factory;

    private boolean bearingAvailable = false;
    /**
     * Records the bearing availability the current shape was built for, and is compared against
     * each new position's availability.
     */
    private boolean bearingDraw = false;
    private boolean resetAtNextPosition = false;

    public UserLocationShapeAnimation(BrowsingModeShapeFactory factory) {
        this.factory = factory;
        this.clock = new AnimatorClock();
        // Starting with the factory's null shape lets clear and setVisible be called before any
        // position arrives.
        this.userLocationShape = factory.newNullDynamicShape();
    }

    private void resetUserShape(GeolocationPosition initialGeolocationPosition) {
        switchUserShape(factory.newUserLocationShape(initialGeolocationPosition));
        setupAndDrawUserLocation(initialGeolocationPosition, true);
    }

    private void userPositionLostShape(GeolocationPosition initialGeolocationPosition){
        switchUserShape(factory.newUserLocationLost(initialGeolocationPosition));
        setupAndDrawUserLocation(initialGeolocationPosition, false);
    }

    private void switchUserShape(DynamicShape newUserLocationShape) {
        userLocationShape.clear();
        userLocationShape = newUserLocationShape;
    }

    /**
     * The three animators are replaced before drawing, so the clock never drives a shape that has
     * been cleared.
     */
    private void setupAndDrawUserLocation(GeolocationPosition initialGeolocationPosition, boolean isInit) {
        initShapeTranslateAnimator(initialGeolocationPosition, userLocationShape);
        initShapeRotateAnimator(initialGeolocationPosition, userLocationShape);
        initShapeScaleAnimator(initialGeolocationPosition, userLocationShape);
        drawUserLocation();
        this.isInit = isInit;
    }

    private void initShapeScaleAnimator(
            GeolocationPosition initialGeolocationPosition, DynamicShape userLocationShape) {
        // The old animator comes off the clock before its replacement goes on, so only one scale
        // animator runs at a time.
        clock.removeAnimator(scaleAnimator);
        float scale = getGeolocationAccuracyScale(initialGeolocationPosition);
        scaleAnimator = AnimatorFactory.newShapeScaleAnimator(userLocationShape, scale);
        clock.addAnimator(scaleAnimator);
    }

    private void initShapeRotateAnimator(
            GeolocationPosition initialGeolocationPosition, DynamicShape userLocationShape) {
        clock.removeAnimator(rotateAnimator);
        Float initialDegree = getGeolocationBearing(initialGeolocationPosition);
        rotateAnimator = AnimatorFactory.newShapeRotateAnimator(
                userLocationShape, initialDegree);
        clock.addAnimator(rotateAnimator);
    }

    /**
     * Besides returning the bearing (0 when there is none), this sets bearingAvailable, which the
     * reset checks read afterwards.
     */
    private Float getGeolocationBearing(
            GeolocationPosition geolocationPosition) {
        geolocationBearing = 0f;

        geolocationPosition.applyBearing(new GeolocationPosition.BearingStrategy() {
            @Override
            public void rotate(float bearing) {
                geolocationBearing = bearing;
                bearingAvailable = true;
            }

            @Override
            public void noBearingAvailable() {
                bearingAvailable = false;
            }
        });

        return geolocationBearing;
    }

    private void initShapeTranslateAnimator(
            GeolocationPosition initialGeolocationPosition, DynamicShape userLocationShape) {
        clock.removeAnimator(translateAnimator);
        this.userLocationShape = userLocationShape;
        PointF initialPosition = getGeolocationPosition(initialGeolocationPosition);
        translateAnimator = AnimatorFactory.newShapeTranslateAnimator(
                userLocationShape, initialPosition);
        clock.addAnimator(translateAnimator);
    }

    private PointF getGeolocationPosition(
            GeolocationPosition geolocationPosition) {
        PointF geolocationPix = new PointF(geolocationPosition.getX(), geolocationPosition.getY());
        return geolocationPix;
    }

    /**
     * The bearing is read before the reset check, so the check sees the new position's
     * availability. A reset reads the same position again and gets the same result.
     */
    public void playAnimationToNewPosition(GeolocationPosition newGeolocationPosition) {
        clock.stopClock();
        Float degree = getGeolocationBearing(newGeolocationPosition);
        PointF position = getGeolocationPosition(newGeolocationPosition);
        float scale = getGeolocationAccuracyScale(newGeolocationPosition);
        if (!isInit || resetAtNextPosition || bearingAvailable != bearingDraw) {
            bearingDraw = bearingAvailable;
            resetUserShape(newGeolocationPosition);
            resetAtNextPosition = false;
        }

        // After a reset, the animators were just built at this same position, so these updates
        // leave the marker where it is.
        translateAnimator.updateAnimation(position);
        rotateAnimator.updateAnimation(degree);
        scaleAnimator.updateAnimation(scale);
        clock.startClock();
    }

    public void moveToPositionWithoutAnimation(GeolocationPosition newGeolocationPosition, boolean isPositionLost) {
        clock.stopClock();
        if (isPositionLost){
            userPositionLostShape(newGeolocationPosition);
        } else {
            resetUserShape(newGeolocationPosition);
        }
        // Both branches record availability, so a lost shape also sets the reference used by the
        // next comparison.
        bearingDraw = bearingAvailable;

        clock.startClock();
    }


    /**
     * Accuracy is passed through unchanged as the scale value.
     */
    private float getGeolocationAccuracyScale(GeolocationPosition newGeolocationPosition) {
        return newGeolocationPosition.getAccuracy();
    }

    private void drawUserLocation() {
        userLocationShape.clear();
        userLocationShape.draw();
        userLocationShape.setVisible(shapeVisibility);
    }

    /**
     * Stored so that later redraws keep this visibility.
     */
    public void setVisible(boolean visible) {
        this.shapeVisibility = visible;
        userLocationShape.setVisible(visible);
    }

    /**
     * The flag is consumed by the next playAnimationToNewPosition, which rebuilds the shape once
     * and then clears it.
     */
    public void resetOnNextPosition() {
        resetAtNextPosition = true;
    }
}
