package com.syrivel.android.uicomponents.entitylistview.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A RecyclerView with a draggable scroll thumb. While the thumb is dragged, a bubble shows the
 * section name of the item reached when the adapter is a {@link SectionedAdapter}, and an adapter
 * that is a {@link FastScroller.FastScrollStateChangeListener} is told when dragging starts and
 * stops. The layout manager must be a LinearLayoutManager for the thumb to be dragged.
 */
public class FastScrollRecyclerView extends RecyclerView implements RecyclerView.OnItemTouchListener {

    /**
     * Gives the text of the bubble for an item, e.g. its first letters.
     */
    public interface SectionedAdapter {

        @NonNull
        String getSectionName(int position);
    }

    private final FastScroller scroller;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new FastScroller(context, this);
        addOnItemTouchListener(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scroller.show();
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        scroller.draw(canvas);
    }

    // OnItemTouchListener ------------------------------------------------------

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        return scroller.handleTouchEvent(event);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {
        scroller.handleTouchEvent(event);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    // Used by FastScroller ------------------------------------------------------

    /**
     * Whether the content is taller than the view.
     */
    boolean isScrollable() {
        return computeVerticalScrollRange() > computeVerticalScrollExtent();
    }

    /**
     * How far the list is scrolled, from 0 (top) to 1 (bottom).
     */
    float getScrollProgress() {
        int scrollable = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (scrollable <= 0) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, computeVerticalScrollOffset() / (float) scrollable));
    }

    /**
     * Scrolls to the item at that fraction of the list and returns its section name, or "" when
     * the adapter has none.
     */
    String scrollToPositionAtProgress(float progress) {
        Adapter adapter = getAdapter();
        int itemCount = adapter == null ? 0 : adapter.getItemCount();
        if (itemCount == 0) {
            return "";
        }
        int position = Math.round(Math.max(0f, Math.min(1f, progress)) * (itemCount - 1));
        stopScroll();
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else if (layoutManager != null) {
            layoutManager.scrollToPosition(position);
        }
        return adapter instanceof SectionedAdapter ? ((SectionedAdapter) adapter).getSectionName(position) : "";
    }

    void notifyFastScrollStart() {
        if (getAdapter() instanceof FastScroller.FastScrollStateChangeListener) {
            ((FastScroller.FastScrollStateChangeListener) getAdapter()).onFastScrollStart();
        }
    }

    void notifyFastScrollStop() {
        if (getAdapter() instanceof FastScroller.FastScrollStateChangeListener) {
            ((FastScroller.FastScrollStateChangeListener) getAdapter()).onFastScrollStop();
        }
    }
}
