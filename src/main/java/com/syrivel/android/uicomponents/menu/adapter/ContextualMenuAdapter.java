/*
 * Serves two layouts from one item array. getView always gives the closed spinner the plain row
 * layout, whatever the position. getDropDownView inflates or reuses a drop-down row and hands it
 * to the item's style, which sets its title, icon, badge and click.
 */
package com.syrivel.android.uicomponents.menu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syrivel.android.uicomponents.menu.MenuItemStyle;

/**
 * Adapter of the action bar overflow spinner: closed, the spinner shows the row layout (the
 * overflow icon); opened, each item is a drop-down row dressed by its style.
 */
class ContextualMenuAdapter extends ArrayAdapter<MenuItemStyle> {

    private final LayoutInflater inflater;
    private final int rowResourceId;
    private final int dropDownResourceId;

    ContextualMenuAdapter(Context context, int rowResourceId, int dropDownResourceId, MenuItemStyle[] styles) {
        // The row resource passed to super is also the one used by getView below.
        super(context, rowResourceId, styles);
        this.inflater = LayoutInflater.from(context);
        this.rowResourceId = rowResourceId;
        this.dropDownResourceId = dropDownResourceId;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The closed view is never bound to an item, so every selection looks the same.
        return convertView != null ? convertView : inflater.inflate(rowResourceId, parent, false);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(dropDownResourceId, parent, false);
        // Returns whatever view the style returns, which is normally the same view it was given.
        return getItem(position).applyTo(view);
    }
}
