/*
 * Keeps the thumb state shared by drawing and touch handling. Scrolling calls show(), which makes
 * the thumb visible and posts a delayed hide. A touch down on the thumb starts a drag and stops
 * the hide timer. Each move maps the finger to a scroll fraction, scrolls the list and stores the
 * section name for the bubble. Releasing the thumb clears the bubble and calls show() again, so
 * the thumb hides a moment after the drag ends.
 */
package com.syrivel.android.uicomponents.entitylistview.fastscroll;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Draws the scroll thumb of a {@link FastScrollRecyclerView} on its end edge, with the section
 * bubble beside it while dragging, and turns drags of the thumb into scrolls. The thumb shows
 * while the list moves and hides a moment after.
 */
public class FastScroller {

    /**
     * Told when the user starts and stops dragging the thumb.
     */
    public interface FastScrollStateChangeListener {

        void onFastScrollStart();

        void onFastScrollStop();
    }

    private static final int THUMB_COLOR = 0xCC757575;
    private static final int TRACK_COLOR = 0x1F000000;
    private static final int POPUP_COLOR = 0xFF616161;
    private static final int POPUP_TEXT_COLOR = 0xFFFFFFFF;
    /**
     * The thumb hides 1.5 s after the last call to show(), unless a drag is in progress.
     */
    private static final long HIDE_DELAY_MS = 1500;

    private final FastScrollRecyclerView recyclerView;
    private final Resources resources;
    private final int thumbWidth;
    private final int thumbHeight;
    /**
     * The touch column is wider than the drawn thumb so a finger can grab it easily; see
     * isOnThumb.
     */
    private final int touchWidth;
    private final int popupSize;
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint();
    private final Paint popupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint popupTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();
    private final Rect textBounds = new Rect();

    private boolean visible;
    private boolean dragging;
    private String sectionName = "";
    /**
     * The distance from the thumb's top to the finger at touch down. Subtracting it on each move
     * keeps the thumb under the same point of the finger instead of jumping its top to the finger.
     */
    private float touchOffset;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again because a pending hide must not remove the thumb while it is being
            // dragged.
            if (!dragging) {
                visible = false;
                recyclerView.invalidate();
            }
        }
    };

    public FastScroller(Context context, FastScrollRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.resources = context.getResources();
        thumbWidth = Utils.DpToPx(resources, 6);
        thumbHeight = Utils.DpToPx(resources, 48);
        touchWidth = Utils.DpToPx(resources, 32);
        popupSize = Utils.DpToPx(resources, 72);
        thumbPaint.setColor(THUMB_COLOR);
        trackPaint.setColor(TRACK_COLOR);
        popupPaint.setColor(POPUP_COLOR);
        popupTextPaint.setColor(POPUP_TEXT_COLOR);
        popupTextPaint.setTextSize(Utils.SpToPx(resources, 28));
        popupTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows the thumb and plans to hide it again.
     */
    void show() {
        // No thumb appears when the content fits in the view.
        if (!recyclerView.isScrollable()) {
            return;
        }
        visible = true;
        // Removing the pending hide before posting again restarts the delay from the latest
        // scroll. While dragging, nothing is posted; the release calls show() to post it.
        recyclerView.removeCallbacks(hideRunnable);
        if (!dragging) {
            recyclerView.postDelayed(hideRunnable, HIDE_DELAY_MS);
        }
        recyclerView.invalidate();
    }

    void draw(Canvas canvas) {
        if (!visible || !recyclerView.isScrollable()) {
            return;
        }
        updateThumbRect();
        boolean rtl = Utils.isRtl(resources);
        float trackLeft = rtl ? 0 : recyclerView.getWidth() - thumbWidth;
        canvas.drawRect(trackLeft, 0, trackLeft + thumbWidth, recyclerView.getHeight(), trackPaint);
        canvas.drawRoundRect(thumbRect, thumbWidth / 2f, thumbWidth / 2f, thumbPaint);

        if (dragging && sectionName.length() > 0) {
            float centerX = rtl ? thumbRect.right + popupSize : thumbRect.left - popupSize;
            // Clamps the bubble's center so the whole circle stays inside the view. For example,
            // with a height of 1000 px and a popup of 72 px, the center stays between 36 and 964.
            float centerY = Math.max(popupSize / 2f, Math.min(recyclerView.getHeight() - popupSize / 2f, thumbRect.centerY()));
            canvas.drawCircle(centerX, centerY, popupSize / 2f, popupPaint);
            popupTextPaint.getTextBounds(sectionName, 0, sectionName.length(), textBounds);
            // Moves the baseline down by half the text height, so the text sits roughly centered
            // in the circle.
            canvas.drawText(sectionName, centerX, centerY + textBounds.height() / 2f, popupTextPaint);
        }
    }

    private void updateThumbRect() {
        // Maps the scroll fraction onto the track left above the thumb. For example, with a height
        // of 1000 px, a thumb of 48 px and progress 0.5, the top is 0.5 × 952 = 476.
        float top = recyclerView.getScrollProgress() * (recyclerView.getHeight() - thumbHeight);
        float left = Utils.isRtl(resources) ? 0 : recyclerView.getWidth() - thumbWidth;
        thumbRect.set(left, top, left + thumbWidth, top + thumbHeight);
    }

    /**
     * @return true while the event belongs to a thumb drag
     */
    boolean handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (visible && isOnThumb(event.getX(), event.getY())) {
                    dragging = true;
                    touchOffset = event.getY() - thumbRect.top;
                    // Stops enclosing containers from taking over the gesture while the thumb is
                    // being dragged.
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                    recyclerView.removeCallbacks(hideRunnable);
                    recyclerView.notifyFastScrollStart();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float range = recyclerView.getHeight() - thumbHeight;
                    // Uses the same mapping as updateThumbRect in reverse. For example, with a
                    // range of 952, y = 500 and an offset of 24, the progress is 0.5. Values
                    // outside 0..1 are clamped by scrollToPositionAtProgress.
                    float progress = range > 0 ? (event.getY() - touchOffset) / range : 0f;
                    sectionName = recyclerView.scrollToPositionAtProgress(progress);
                    recyclerView.invalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    sectionName = "";
                    recyclerView.notifyFastScrollStop();
                    show();
                    return true;
                }
                return false;
            default:
                // Other actions are claimed only during a drag, so the list does not act on them
                // as well.
                return dragging;
        }
    }

    private boolean isOnThumb(float x, float y) {
        updateThumbRect();
        // Grabbing needs x inside the end-edge column (the left edge in RTL) and y within half a
        // thumb height above or below the thumb.
        boolean inTouchColumn = Utils.isRtl(resources) ? x <= touchWidth : x >= recyclerView.getWidth() - touchWidth;
        return inTouchColumn && y >= thumbRect.top - thumbHeight / 2f && y <= thumbRect.bottom + thumbHeight / 2f;
    }
}
