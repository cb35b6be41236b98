/*
 * Wraps a RecyclerView adapter so each item slides in from the right and answers fast-scroll
 * section-name queries from the wrapped adapter's labels. The animation duration drops to zero
 * during a fast-scroll drag and returns to 400 afterwards.
 */
package com.syrivel.android.uicomponents.entitylistview.animators;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrivel.android.uicomponents.entitylistview.fastscroll.FastScrollRecyclerView;
import com.syrivel.android.uicomponents.entitylistview.fastscroll.FastScroller;

/** Animates list items inwards, from the right of the list. */
public class SlideInRightAnimationAdapter extends AnimationAdapter implements FastScrollRecyclerView.SectionedAdapter,
        FastScroller.FastScrollStateChangeListener {
    private final GetScrollBarLabel adapter;

    public SlideInRightAnimationAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
        // The wrapped adapter must implement GetScrollBarLabel; otherwise this cast throws
        // ClassCastException at construction.
        this.adapter = (GetScrollBarLabel)adapter;

    }


    @Override
    protected Animator[] getAnimators(View view) {
        // The offset is the root view's width, not the item's. On a 1080-pixel-wide root view, an
        // item starts at translationX 1080, beyond the right edge, and ends at 0.
        return new Animator[] {
                ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth(), 0),
        };
    }


    @NonNull
    @Override
    public String getSectionName(int position) {
        return String.valueOf(adapter.getScrollbarLabel(position));
    }

    @Override
    public void onFastScrollStart() {
        // A zero duration makes rows appear at once while the scroll thumb is being dragged.
        setDuration(0);
    }

    @Override
    public void onFastScrollStop() {
        setDuration(400);
    }
}
