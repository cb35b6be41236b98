/*
 * Places itself over a rectangle inside a parent view by sizing itself to that rectangle and
 * offsetting itself with margins, and removes itself again with hide. It detaches from any current
 * parent first, so one instance can be moved between parents.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class OverlayMarker extends LinearLayout {
    /**
     * Null until coverUp or hide is first called, then true or false.
     */
    private Boolean isVisible;

    public OverlayMarker(Context context) {
        super(context);
    }

    /**
     * Inflates the layout directly into this view, so the overlay's content becomes its children.
     */
    public void setContentView(int ressourceID) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(ressourceID, this);
    }

    public void coverUp(View viewToCover, ViewGroup parentView) {
        // The view's left and top are relative to its own parent, so the overlay lines up only
        // when parentView uses that same origin.
        coverUp(viewToCover.getLeft(), viewToCover.getTop(), viewToCover.getWidth(), viewToCover.getHeight(), parentView);

    }

    /**
     * Frame and linear parents get the offset as top and left margins; for a parent of size 100 by
     * 40 at x 10, y 20, the overlay gets 100 by 40 with left margin 10 and top margin 20.
     */
    public void coverUp(int x, int y, int width, int height, ViewGroup parentView) {
        ViewGroup.LayoutParams params;
        if (parentView instanceof FrameLayout) {
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, height);
            p.gravity = Gravity.NO_GRAVITY;
            p.leftMargin = x;
            p.topMargin = y;
            params = p;
        } else if (parentView instanceof LinearLayout) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, height);
            p.gravity = Gravity.NO_GRAVITY;
            p.setMargins(x, y, 0, 0);
            params = p;
        } else {
            // Plain ViewGroup.LayoutParams carry no margins, so x and y have no effect for other
            // parent types.
            params = new ViewGroup.LayoutParams(width, height);
        }

        setLayoutParams(params);

        // A view can have only one parent, and addView throws IllegalStateException if it already
        // has one, so it is removed first.
        if (getParent() != null) {
            ((ViewGroup)getParent()).removeView(this);
        }

        parentView.addView(this, params);
        isVisible = true;
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup)getParent()).removeView(this);
        }
        this.isVisible = false;
    }

    /**
     * Reports the last coverUp or hide call, not whether the view is actually drawn on screen.
     */
    public Boolean getIsVisible() {
        return isVisible;
    }
}
