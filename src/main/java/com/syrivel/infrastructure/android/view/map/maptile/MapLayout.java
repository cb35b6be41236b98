package com.syrivel.infrastructure.android.view.map.maptile;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Live map tile: shows the floorplan around the user's position. The context must be the Activity
 * holding the tile, whose pause and resume the map follows.
 */
public class MapLayout extends FrameLayout {

    /**
     * Told when the map starts or stops showing a usable user position.
     */
    public interface GeolocationServiceEventListener {

        void onGeolocationAvailabilityChanged(boolean locationAvailable);
    }

    private final MapRenderer renderer;

    public MapLayout(Context context, GeolocationServiceEventListener listener) {
        super(context);
        renderer = new MapRenderer(context, listener);
        addView(renderer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the position kept in storage, if it is an "I am here" or a last known position.
     */
    public void displaySavedUserPosition() {
        renderer.displaySavedUserPosition(getContext());
    }
}
