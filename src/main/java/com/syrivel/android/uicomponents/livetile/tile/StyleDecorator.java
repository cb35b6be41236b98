/*
 * Wraps another tile, passing title, label and action straight through, and on apply first sets a
 * gradient drawable on the frame view when the style is "gradient", then lets the wrapped tile
 * bind.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.view.View;

import com.syrivel.android.R;

class StyleDecorator implements Tile {

    private static final String GRADIENT_STYLE = "gradient";

    private final Tile decoratedTile;
    private final String style;

    public StyleDecorator(Tile decoratedTile, String style) {
        this.decoratedTile = decoratedTile;
        this.style = style;
    }

    public String getTitle() {
        return decoratedTile.getTitle();
    }

    public String getLabel() {
        return decoratedTile.getLabel();
    }

    public String getAction() {
        return decoratedTile.getAction();
    }

    public Tile applyTo(final View convertView) {
        // Constant-first comparison, so a null style just skips the gradient.
        if (GRADIENT_STYLE.equals(style)) {
            convertView.findViewById(R.id.live_tile_frame).setBackgroundResource(R.drawable.tile_view_gradient);
        }
        return decoratedTile.applyTo(convertView);
    }
}
