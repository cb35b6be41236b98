/*
 * Collects tile settings through chained setters and turns them into one tile, always wrapped in a
 * StyleDecorator. Setters may be called in any order or skipped; build picks the concrete tile
 * from tileType and backgroundImage.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.content.Context;

import com.syrivel.common.util.StringUtil;

public class TileBuilder {

    private String title;
    private String label;
    private String action;
    private String actionNotGeolocated;
    private String tileType;
    private String placeholderImage;
    private String overlayImage;
    private String backgroundImage;
    private String backgroundColor;
    private String style;

    public TileBuilder title(String title) {
        this.title = title;
        return this;
    }

    public TileBuilder label(String label) {
        this.label = label;
        return this;
    }

    public TileBuilder actionNotGeolocated(String actionNotGeolocated) {
        this.actionNotGeolocated = actionNotGeolocated;
        return this;
    }

    public TileBuilder action(String action) {
        this.action = action;
        return this;
    }

    public TileBuilder tileType(String tileType) {
        this.tileType = tileType;
        return this;
    }

    public TileBuilder placeholderImage(String placeholderImage) {
        this.placeholderImage = placeholderImage;
        return this;
    }

    public TileBuilder overlayImage(String overlayImage) {
        this.overlayImage = overlayImage;
        return this;
    }

    public TileBuilder backgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
        return this;
    }

    public TileBuilder backgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public TileBuilder style(String style) {
        this.style = style;
        return this;
    }

    /**
     * The choice runs in a fixed order: tileType "floorplanTile" gives a MapTile whatever else is
     * set; otherwise a non-null, non-empty backgroundImage gives an ImageTile; anything else gives
     * a ColoredTile with backgroundColor. Example: tileType "grid" with backgroundImage "a.png"
     * and a colour yields an ImageTile, the colour ignored.
     */
    public Tile build(Context context) {
        Tile tile;
        // tileType must be set before build, as it is dereferenced first; ImageTile also needs a
        // non-null title.
        if (tileType.equals("floorplanTile")) {
            tile = new MapTile(context, title, label, action, actionNotGeolocated, placeholderImage, overlayImage);
        } else if (StringUtil.isNotNullAndNotEmpty(backgroundImage)) {
            tile = new ImageTile(title, label, action, backgroundImage);
        } else {
            tile = new ColoredTile(title, label, action, backgroundColor);
        }
        return new StyleDecorator(tile, style);
    }
}
