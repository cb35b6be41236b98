package com.syrivel.android.uicomponents.livetile.tile;

import android.view.View;

/**
 * One tile of a live tile set: a title, a label and the smart action a tap broadcasts.
 */
public interface Tile {

    String getTitle();

    /**
     * Never null; "" when the tile has no label.
     */
    String getLabel();

    String getAction();

    /**
     * Shows the tile's own content in the recycled tile view (live_tile_item).
     *
     * @return this tile
     */
    Tile applyTo(View convertView);
}
