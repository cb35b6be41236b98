/*
 * Animates the user's location marker on the map. Each new position becomes from/to targets for
 * position, bearing and accuracy, and three 0→1 ValueAnimators blend those targets onto a
 * DynamicShape through translate, rotate and scale. playAnimationTo is the entry point and does
 * nothing until setVisible(true). It cancels the running animators and rebuilds the shape through
 * the factory when needed. It then starts only the animators whose change exceeds MIN_DELTA.
 * onAnimationEnd commits each target as the next starting value, so the next call starts from
 * where the marker rests.
 */
package com.syrivel.infrastructure.android.view.map.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.factory.BrowsingModeShapeFactory;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.utils.PointF;

public class UserLocationAnimator implements
        ValueAnimator.AnimatorUpdateListener,
        Animator.AnimatorListener {

    /**
     * One threshold serves coordinates, degrees and accuracy alike; a change of exactly 1.5 is not
     * animated.
     */
    private static final float MIN_DELTA = 1.5f;
    private static final int BEARING_ANIMATION_DURATION_MS = 500;
    private static final int POSITION_ANIMATION_DURATION_MS = 1200;
    private static final int ACCURACY_ANIMATION_DURATION_MS = 500;

    /**
     * Each animator's fraction is the lerp weight, and this object listens to all three, so the
     * callbacks tell them apart by identity.
     */
    private final ValueAnimator animateAccuracy;
    private final ValueAnimator animateBearing;
    private final ValueAnimator animatePosition;
    private final BrowsingModeShapeFactory factory;
    /**
     * pointCurrent holds the last blended point so that an end or cancel can freeze the marker
     * where it is.
     */
    private PointF pointCurrent = new PointF();
    private PointF pointFrom = new PointF();
    private PointF pointTo = new PointF();
    private float bearingFrom;
    private float bearingTo;
    private float accuracyFrom;
    private float accuracyTo;
    private DynamicShape locationShape;
    private boolean visible;
    private boolean bearingAvailable;
    private boolean isCurrentPositionLastKnownLocation;

    public UserLocationAnimator(final BrowsingModeShapeFactory factory) {
        this.factory = factory;

        animateAccuracy = ValueAnimator.ofFloat(0, 1);
        animateAccuracy.setDuration(ACCURACY_ANIMATION_DURATION_MS);
        animateAccuracy.addListener(this);
        animateAccuracy.addUpdateListener(this);

        animateBearing = ValueAnimator.ofFloat(0, 1);
        animateBearing.setDuration(BEARING_ANIMATION_DURATION_MS);
        animateBearing.addListener(this);
        animateBearing.addUpdateListener(this);

        animatePosition = ValueAnimator.ofFloat(0, 1);
        animatePosition.setDuration(POSITION_ANIMATION_DURATION_MS);
        animatePosition.addListener(this);
        animatePosition.addUpdateListener(this);
    }

    /**
     * Linear blend, for example from 10 to 20 at fraction 0.25 gives 0.75*10 + 0.25*20 = 12.5.
     */
    private float lerp(float valueFrom, float valueTo, float fraction) {
        return (1 - fraction) * valueFrom + (fraction * valueTo);
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        if (animation == animatePosition) {
            float x = lerp(pointFrom.x, pointTo.x, fraction);
            float y = lerp(pointFrom.y, pointTo.y, fraction);
            pointCurrent.set(x, y);
            locationShape.translate(x, y);
        } else if (animation == animateBearing) {
            // The blend heads for bearingFrom plus the shortest signed delta rather than
            // bearingTo. Going from 350 to 10, it turns 350→370 (20 degrees) instead of 340
            // degrees backwards, so rotate may get values above 360 or below 0.
            float value = lerp(bearingFrom, bearingFrom + bearingDelta(bearingFrom, bearingTo), fraction);
            locationShape.rotate(value);
        } else if (animation == animateAccuracy) {
            float value = lerp(accuracyFrom, accuracyTo, fraction);
            locationShape.scale(value);
        }
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // Android calls onAnimationEnd after a cancel as well. A cancelled position animation
        // therefore keeps the point reached, while bearing and accuracy snap to their targets.
        if (animation == animatePosition) {
            pointTo.set(pointCurrent);
            pointFrom.set(pointCurrent);
            locationShape.translate(pointTo.x, pointTo.y);
        } else if (animation == animateBearing) {
            bearingFrom = bearingTo;
            locationShape.rotate(bearingTo);
        } else if (animation == animateAccuracy) {
            accuracyFrom = accuracyTo;
            locationShape.scale(accuracyTo);
        }
    }

    @Override
    public void onAnimationStart(final Animator animation) {
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }

    /**
     * forceUpdate rebuilds the shape even when neither the bearing availability nor the lost flag
     * changed.
     */
    public void playAnimationTo(final GeolocationPosition position, final boolean isCurrentPositionLastKnownLocation,
            final boolean forceUpdate) {
        if (!visible) {
            return;
        }

        // Read before stopAnimation stops it. If it was running, the cancel callback has already
        // set pointFrom and pointTo to the point reached, and only the new target is stored below.
        boolean isAnimatingPosition = animatePosition.isRunning();

        stopAnimation();

        // With no slide in progress, the previous target becomes the start. During a slide, the
        // end callback fired by stopAnimation has already set both points to the reached point.
        if (!isAnimatingPosition) {
            pointFrom.set(pointTo);
            pointCurrent.set(pointTo);
        }
        // A start of exactly (0,0) counts as no position yet. In that case the start is moved onto
        // the target, positionChanged finds no change, and the first fix appears without sliding
        // in from the origin.
        pointTo.set(position.getX(), position.getY());

        // set position in the first position's update
        if (pointFrom.x == 0.f && pointFrom.y == 0.f) {
            pointFrom.set(position.getX(), position.getY());
        }

        // The previous target is the new start, which matches the value the cancelled accuracy
        // animation snapped to on end.
        accuracyFrom = accuracyTo;
        accuracyTo = position.getAccuracy();

        // Both helpers change state (the bearing targets and the lost flag), so they must run
        // before the rebuild check and before startAnimation reads bearingFrom and bearingTo.
        boolean changeBearingMarker = updateGeolocationBearing(position);
        boolean locationLost = updateLocationLost(isCurrentPositionLastKnownLocation);

        if (locationShape == null || changeBearingMarker || locationLost || forceUpdate) {
            recreateUserLocationShape(position, isCurrentPositionLastKnownLocation);
        }

        // The update callbacks use locationShape, so animators start only once a shape exists.
        if (locationShape != null) {
            startAnimation();
        }
    }

    /**
     * Returns true only when the flag flips; a first call with false matches the default and does
     * not rebuild.
     */
    private boolean updateLocationLost(final boolean isCurrentPositionLastKnownLocation) {
        boolean update = false;
        if (this.isCurrentPositionLastKnownLocation != isCurrentPositionLastKnownLocation) {
            this.isCurrentPositionLastKnownLocation = isCurrentPositionLastKnownLocation;
            update = true;
        }
        return update;
    }

    /**
     * The old shape is cleared before it is replaced, so it does not stay drawn.
     */
    private void recreateUserLocationShape(final GeolocationPosition position, final boolean isCurrentPositionLastKnownLocation) {
        if (locationShape != null) {
            locationShape.clear();
        }

        // test if current position is UserLocationLost
        if (isCurrentPositionLastKnownLocation) {
            locationShape = factory.newUserLocationLost(position);
        } else {
            locationShape = factory.newUserLocationShape(position);
        }

        initDrawUserLocationShape();
    }

    private void stopAnimation() {
        animatePosition.cancel();
        animateAccuracy.cancel();
        animateBearing.cancel();
    }

    /**
     * The three animations are independent, so a move with no accuracy or bearing change only
     * translates.
     */
    private void startAnimation() {
        if (accuracyChanged(accuracyFrom, accuracyTo)) {
            animateAccuracy.start();
        }

        if (bearingChanged(bearingFrom, bearingTo)) {
            animateBearing.start();
        }

        if (positionChanged(pointFrom, pointTo)) {
            animatePosition.start();
        }
    }

    /**
     * With no bearing available, rotation never animates, whatever the stored values are.
     */
    private boolean bearingChanged(final float bearingFrom, final float bearingTo) {
        boolean changed = false;
        if (bearingAvailable) {
            float delta = Math.abs(bearingDelta(bearingFrom, bearingTo));
            changed = delta > MIN_DELTA;
        }
        return changed;
    }

    /**
     * Java's % keeps the sign of the dividend, so the result is folded into -180..180. For
     * example, from 350 to 10 gives (10-350)%360 = -340, plus 360 = 20.
     */
    private float bearingDelta(final float bearingFrom, final float bearingTo) {
        float delta = (bearingTo - bearingFrom) % 360f;
        if (delta > 180f) {
            delta -= 360f;
        } else if (delta < -180f) {
            delta += 360f;
        }
        return delta;
    }

    private boolean accuracyChanged(final float accuracyFrom, final float accuracyTo) {
        float delta = Math.abs(accuracyFrom - accuracyTo);
        boolean changed = delta > MIN_DELTA;
        return changed;
    }

    /**
     * Movement past the threshold on either axis alone is enough.
     */
    private boolean positionChanged(final PointF pointFrom, final PointF pointTo) {
        float deltaX = Math.abs(pointTo.x - pointFrom.x);
        float deltaY = Math.abs(pointTo.y - pointFrom.y);
        boolean changed = deltaX > MIN_DELTA ||
                deltaY > MIN_DELTA;
        return changed;
    }

    /**
     * Returns true when bearing availability toggles, for example when the first bearing arrives
     * after none, which makes playAnimationTo rebuild the shape.
     */
    private boolean updateGeolocationBearing(final GeolocationPosition geolocationPosition) {
        boolean bearingAvailableOld = bearingAvailable;
        geolocationPosition
                .applyBearing(new GeolocationPosition.BearingStrategy() {
                    @Override
                    public void rotate(final float bearing) {
                        // The start becomes the previous target, not a half-blended angle, which
                        // matches the snap done by the end callback on cancel.
                        bearingFrom = bearingTo;
                        bearingTo = bearing;
                        bearingAvailable = true;
                    }

                    @Override
                    public void noBearingAvailable() {
                        bearingAvailable = false;
                    }
                });

        boolean update = bearingAvailableOld != bearingAvailable;
        return update;
    }

    /**
     * Clearing before drawing keeps the shape from being drawn twice, and the current visible flag
     * is applied to the new shape.
     */
    private void initDrawUserLocationShape() {
        locationShape.clear();
        locationShape.draw();
        locationShape.setVisible(visible);
    }

    /**
     * Also gates playAnimationTo, which ignores positions while this is false.
     */
    public void setVisible(final boolean visible) {
        this.visible = visible;
        if (locationShape != null) {
            locationShape.setVisible(visible);
        }
    }

}
