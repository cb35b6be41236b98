/*
 * Draws the user's location on the map as an accuracy circle plus one of three marker images: with
 * bearing, without bearing, or position lost. New positions start a 2-second ValueAnimator that
 * moves both shapes toward the target, and accuracy changes animate the circle's scale over 400
 * ms. Both animators report to onAnimationUpdate, which applies the interpolated values. After
 * each update the position's bearing is applied through an inner BearingHandler, which switches
 * the marker image. GL setup and drawing are delegated to the circle and the marker images.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.shape.CircleOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ImageOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

import javax.microedition.khronos.opengles.GL10;

class MapLocationMarker implements OpenGLShape, ValueAnimator.AnimatorUpdateListener {
    /**
     * Position and accuracy differences up to 0.01 are ignored, so repeated identical fixes start
     * no animation.
     */
    private static final float MIN_DELTA = 0.01f;
    private static final int ACCURACY_ANIMATION_DURATION_MS = 400;
    private static final int POSITION_ANIMATION_DURATION_MS = 2000;
    private static final int ACCURACY_CIRCLE_BORDER_COLOR = 0xFF8EB6F5;
    private static final int ACCURACY_CIRCLE_FILL_COLOR = 0xAA8EB6F5;

    private final RenderStateWrapper rendererWrapper;
    /**
     * The shape currently displayed as marker: the arrow when a bearing is available, the plain marker when
     * no bearing is available, or the position lost marker.
     */
    private OpenGLShape marker;
    private final BearingHandler bearingHandler = new BearingHandler();

    /**
     * The circle is used for display the accuracy of the current location. Can be changed during update by calling scale.
     */
    private CircleOpenGLShape accuracyCircle;

    private OpenGLShape shapePositionLost;
    private OpenGLShape shapeNoBearing;
    private OpenGLShape shapeBearing;
    private final ValueAnimator animateAccuracyScale = new ValueAnimator();
    private final ValueAnimator animateMapPosition = ValueAnimator.ofFloat(0, 1);
    private final PointF animationDestinationPosition = new PointF();

    MapLocationMarker(ShapeFactory shapeFactory, RenderStateWrapper rendererWrapper) {
        this.rendererWrapper = rendererWrapper;
        initGraphics(shapeFactory);
    }

    private void initGraphics(ShapeFactory shapeFactory) {
        // All shapes start at the renderer's center until the first position arrives.
        PointF firstPosition = new PointF(rendererWrapper.getRendererWidth() / 2.0f, rendererWrapper.getRendererHeight() / 2.0f);
        // Created with radius 1 at scale 1, so the circle's scale is used as the displayed
        // accuracy and is animated directly to each position's accuracy value.
        accuracyCircle = (CircleOpenGLShape) shapeFactory.createCircle(firstPosition, 1, ACCURACY_CIRCLE_BORDER_COLOR, ACCURACY_CIRCLE_FILL_COLOR);
        accuracyCircle.scale(1);
        shapeBearing = shapeFactory.createNotScalableImage(R.drawable.geo_i_am_here_arrow, firstPosition);
        shapeNoBearing = shapeFactory.createNotScalableImage(R.drawable.geo_i_am_here_no_arrow, firstPosition);
        shapePositionLost = shapeFactory.createNotScalableImage(R.drawable.geo_i_am_here_position_lost, firstPosition);
        marker = shapeNoBearing;
        animateAccuracyScale.addUpdateListener(this);
        animateMapPosition.addUpdateListener(this);
    }

    public void update(final GeolocationPosition position) {
        if (marker == shapePositionLost) {
            // Shows the circle again after a loss; the marker image itself changes back only when
            // BearingHandler runs at the end of update.
            accuracyCircle .setVisible(true);
        }

        // A running move is never retargeted: a new position that arrives during the 2-second
        // animation is not animated to.
        if (!animateMapPosition.isStarted() && positionChanged(position)) {
            animationDestinationPosition.set(position.getX(), position.getY());
            animateMapPosition.setDuration(POSITION_ANIMATION_DURATION_MS).start();
        }

        if (!animateAccuracyScale.isStarted() && accuracyChanged(position)) {
            // Animates from the circle's current scale, for example from 1 to 12 when a position
            // reports an accuracy of 12.
            animateAccuracyScale.setFloatValues(getCurrentAccuracy(), position.getAccuracy());
            animateAccuracyScale.setDuration(ACCURACY_ANIMATION_DURATION_MS).start();
        }

        // The position calls back into BearingHandler, which sets the marker to the arrow and
        // rotates it when a bearing exists, or to the plain image otherwise.
        position.applyBearing(bearingHandler.setCenter(position));
    }

    public void positionLost(final GeolocationPosition position) {
        if (marker != shapePositionLost) {
            marker = shapePositionLost;
            accuracyCircle.setVisible(false);
        }
        if (!animateMapPosition.isStarted()) {
            animationDestinationPosition.set(position.getX(), position.getY());
            animateMapPosition.setDuration(POSITION_ANIMATION_DURATION_MS).start();
        } else {
            // While a move is running, the lost position is chained: when the current animation
            // ends, a second, shorter 400 ms move to the lost position starts.
            animateMapPosition.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clears this one-shot listener so that later animation ends do not start the
                    // move again.
                    animateMapPosition.removeAllListeners();
                    animationDestinationPosition.set(position.getX(), position.getY());
                    animateMapPosition.setDuration(ACCURACY_ANIMATION_DURATION_MS).start();
                }
            });
        }
    }

    public void reset() {
        // Passes a null GL to the init of each shape; MapRenderer calls this on resume.
        init(null);
    }

    private float getCurrentAccuracy() {
        return accuracyCircle.getScale();
    }

    public PointF getCurrentPosition()  {
        // Relies on every marker shape being an ImageOpenGLShape, which holds for the three images
        // built in initGraphics.
        return ((ImageOpenGLShape) marker) .getCenterPoint();
    }

    private boolean accuracyChanged(GeolocationPosition position) {
        return Math.abs(getCurrentAccuracy() - position.getAccuracy()) > MIN_DELTA;
    }

    private boolean positionChanged(GeolocationPosition position) {
        return Math.abs(position.getX() - getCurrentPosition().x) > MIN_DELTA
            || Math.abs(position.getY() - getCurrentPosition().y) > MIN_DELTA;
    }

    @Override
    public void init(GL10 gl) {
        accuracyCircle .init(gl);
        shapeBearing.init(gl);
        shapeNoBearing.init(gl);
        shapePositionLost.init(gl);
    }

    @Override
    public void draw(GL10 gl, RenderStateWrapper state) {
        accuracyCircle .draw(gl, state);
        marker.draw(gl, state);
    }

    @Override
    public void translate(float deltaX, float deltaY) {
        // When either value is zero, the surface is re-centered instead of centered on the point;
        // for example (0, 50) takes the centerSurface branch.
        if (deltaX != 0 && deltaY != 0) {
            rendererWrapper.centerOnSurfacePoint(deltaX, deltaY);
        } else {
            rendererWrapper.centerSurface();
        }
        accuracyCircle.translate(deltaX, deltaY);
        marker.translate(deltaX, deltaY);
    }

    @Override
    public void rotate(float angle) {
        marker.rotate(angle);
    }

    @Override
    public void scale(float scaleValue) {
        accuracyCircle.scale(scaleValue);
    }

    @Override
    public void setVisible(boolean isVisible) {
    }

    @Override
    public boolean isVisible(RenderStateWrapper state) {
        return true;
    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }

    private float lerp(float pt1, float pt2, float fraction) {
        return pt1 + ((pt2 - pt1) * fraction);
    }

    private void transform(PointF startValue, PointF endValue, float fraction) {
        translate(lerp(startValue.x, endValue.x, fraction), lerp(startValue.y, endValue.y, fraction));
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator == animateAccuracyScale) {
            accuracyCircle.scale((float) valueAnimator.getAnimatedValue());
        } else if (valueAnimator == animateMapPosition) {
            // Interpolates from the marker's current center, not from where the animation began.
            // For example, from x 100 toward 200 at fraction 0.25 the new x is 125, and the next
            // frame starts from 125.
            transform(getCurrentPosition(), animationDestinationPosition, valueAnimator.getAnimatedFraction());
        }
    }

    /**
     * A special bearing strategy
     * <ul>
     *     <li>Set a different center (which is actualy the location of the device)</li>
     *     <li>Set a different Drawable during bearing or no bearing</li>
     * </ul>
     *
     */
    private class BearingHandler implements GeolocationPosition.BearingStrategy {

        /**
         * Holds the device location set before each bearing callback; the callbacks themselves
         * only swap and rotate the marker.
         */
        private final PointF center = new PointF();

        GeolocationPosition.BearingStrategy setCenter(GeolocationPosition position) {
            this.center.set(position.getX(), position.getY());
            return this;
        }

        @Override
        public void rotate(float bearing) {
            // Switching to the arrow here also ends the position-lost state that positionLost set.
            marker = shapeBearing;
            marker.rotate(bearing);
        }

        @Override
        public void noBearingAvailable() {
            marker = shapeNoBearing;
        }
    }
}
