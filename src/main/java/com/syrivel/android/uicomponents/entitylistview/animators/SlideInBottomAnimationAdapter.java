/*
 * Wraps a RecyclerView adapter so each item slides up into place and serves fast-scroll section
 * labels from the wrapped adapter. The animation duration drops to zero during a fast-scroll drag
 * and returns to 400 when the drag ends.
 */
package com.syrivel.android.uicomponents.entitylistview.animators;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrivel.android.uicomponents.entitylistview.fastscroll.FastScrollRecyclerView;
import com.syrivel.android.uicomponents.entitylistview.fastscroll.FastScroller;

/** Animates list items from bottom to their layout position. */
public class SlideInBottomAnimationAdapter extends AnimationAdapter
        implements FastScrollRecyclerView.SectionedAdapter, FastScroller.FastScrollStateChangeListener {

    private final GetScrollBarLabel adapter;

    public SlideInBottomAnimationAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {

        super(adapter);
        // The wrapped adapter must implement GetScrollBarLabel; otherwise this cast throws
        // ClassCastException at construction.
        this.adapter = (GetScrollBarLabel)adapter;


    }


    @Override
    protected Animator[] getAnimators(View view) {
        // The start offset is the view's own measured height, so a 60-pixel row begins 60 pixels
        // below its slot and moves up to 0.
        return new Animator[] {
                ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0)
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
