/*
 * Parses the tile's color string once, when the tile is built, and applies it each time the tile
 * is bound to a recycled view. Parsing errors are logged and turn into "no color" rather than
 * failing the tile.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.syrivel.common.util.StringUtil;

/**
 * Tile painted with a plain background color, written "#RRGGBB", "#AARRGGBB" or without the
 * "#". Without a valid color the tile keeps the background of its layout.
 */
class ColoredTile extends AbstractTile {

    private static final String TAG = ColoredTile.class.getSimpleName();

    private final Integer backgroundColor;

    public ColoredTile(String title, String label, String action, String backgroundColor) {
        super(title, label, action);
        this.backgroundColor = parseColor(backgroundColor);
    }

    private static Integer parseColor(String color) {
        if (!StringUtil.isNotNullAndNotEmpty(color)) {
            return null;
        }
        String value = color.trim();
        // A bare six- or eight-character value gets a "#" prefix; for example, "FF0000" becomes
        // "#FF0000". Values of other lengths are passed on unchanged.
        if (!value.startsWith("#") && (value.length() == 6 || value.length() == 8)) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Invalid tile color: " + color);
            return null;
        }
    }

    @Override
    protected void bindView(View convertView) {
        // A null color leaves the view's background untouched.
        if (backgroundColor != null) {
            convertView.setBackgroundColor(backgroundColor);
        }
    }
}
