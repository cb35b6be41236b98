/*
 * Holds the title, label and action every tile exposes; applyTo shows the label view for a
 * non-empty label, then hands the view to the subclass's bindView.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.view.View;

import com.syrivel.android.R;

abstract class AbstractTile implements Tile {

    private final String title;
    private final String action;
    private final String label;

    public AbstractTile(String title, String label, String action) {
        this.title = title;
        this.label = label;
        this.action = action;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public Tile applyTo(View convertView) {
        // A null label throws here; an empty label leaves the label view's visibility as it was.
        if (!label.isEmpty()) {
            convertView.findViewById(R.id.label_id).setVisibility(View.VISIBLE);
        }
        bindView(convertView);
        return this;
    }

    protected abstract void bindView(View convertView);

}
