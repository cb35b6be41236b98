/*
 * A ViewFlipper that takes queued ImageViewFlipperView items and builds each one into itself only
 * when it is about to be shown. On attach the first queued view is built and flipping starts. Each
 * later flip polls the next view, and once the queue is empty the flip calls the listener's
 * onRepeat instead of advancing. Each built view sets its own flip interval, which replaces the
 * 500 ms default.
 */
package com.syrivel.atouch.infrastructure.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.syrivel.android.R;

import java.util.LinkedList;
import java.util.Queue;

public class ImageViewFlipper extends ViewFlipper implements Animation.AnimationListener {

    protected interface ViewFlipperListener {
        ViewFlipperListener NULL = new ViewFlipperListener() {
            @Override
            public void onRepeat() {
                // Do nothing
            }
        };

        void onRepeat();
    }

    /**
     * Starts as a no-op listener so showNext can call it without a null check.
     */
    private ViewFlipperListener viewFlipperListener = ViewFlipperListener.NULL;
    /**
     * Views waiting to be built; each one is removed when it is built, so after attach the queue
     * only shrinks.
     */
    private Queue<ImageViewFlipperView> views = new LinkedList<>();

    public ImageViewFlipper(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setFlipInterval(500);
    }

    protected void setViewFlipperListener(ViewFlipperListener viewFlipperListener) {
        this.viewFlipperListener = viewFlipperListener;
    }

    @Override
    public void onAttachedToWindow() {
        // The queue must hold at least one view before attach, otherwise poll returns null here.
        ImageViewFlipperView nextView = views.poll();
        nextView.buildInto(this);
        // The first view is built before super so it is already a child when flipping starts.
        super.onAttachedToWindow();
        startFlipping();
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException error) {
            // Only ViewFlipper's unregistered-receiver error is swallowed; any other
            // IllegalArgumentException is rethrown.
            if (!error.getMessage().contains("Receiver not registered: android.widget.ViewFlipper")) {
                throw error;
            }
        }
        stopFlipping();
    }

    public void addImageView(ImageViewFlipperView splashScreenView) {
        views.add(splashScreenView);
        // The in and out animations are loaded when the queue size reaches exactly two; with a
        // single queued view none are set.
        if (containsAtLeastTwoViews()) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.splashscreen_in);
            setInAnimation(animation);
            animation.setAnimationListener(this);
            setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.splashscreen_out));
        }
    }

    private boolean containsAtLeastTwoViews() {
        return views.size() == 2;
    }

    @Override
    public void showNext() {
        // With three queued views, attach builds the first, two flips build the second and third,
        // and the third flip finds the queue empty and reports a repeat.
        if (views.isEmpty()) {
            viewFlipperListener.onRepeat();
        } else {
            ImageViewFlipperView nextView = views.poll();
            nextView.buildInto(this);
            super.showNext();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Not used
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Not used
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Not used
    }
}
