/*
 * Side bar list adapter: the base class inflates the row and fills titleView from each item, then
 * that item's own style finishes the row.
 */
package com.syrivel.android.uicomponents.menu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;

public class SideBarAdapter extends ArrayAdapter<MenuItemStyle>{

    public SideBarAdapter(Context context, int resourceId, MenuItemStyle[] style) {
        super(context, resourceId, R.id.titleView, style);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The base class must inflate or reuse the row first, so applyTo works on a view that
        // already holds titleView.
        View v = super.getView(position, convertView, parent);
        MenuItemStyle row = getItem(position);
        return row.applyTo(v);
    }
}
