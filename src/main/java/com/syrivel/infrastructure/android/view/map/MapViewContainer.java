package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of the map page item. The map screen builds its views into it, and it carries the ID of the
 * floorplan the page shows first.
 */
public class MapViewContainer extends FrameLayout {

    private String floorplanID;

    public MapViewContainer(Context context) {
        super(context);
    }

    public MapViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getFloorplanID() {
        return floorplanID;
    }

    public void setFloorplanID(String floorplanID) {
        this.floorplanID = floorplanID;
    }
}
