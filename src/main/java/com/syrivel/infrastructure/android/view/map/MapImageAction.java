/*
 * Turns one drawable resource ID, given once at construction, into an image view sized to its
 * content for a map menu.
 */
package com.syrivel.infrastructure.android.view.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Menu item shown as an image. Subclasses say what a click does.
 */
public abstract class MapImageAction extends MapMenuAction {

    private final int imageResourceID;

    public MapImageAction(int imageResourceID) {
        this.imageResourceID = imageResourceID;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // Built in code, so the inflater goes unused, and returned without a parent as
        // MapMenuAction requires.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setImageResource(imageResourceID);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return imageView;
    }
}
