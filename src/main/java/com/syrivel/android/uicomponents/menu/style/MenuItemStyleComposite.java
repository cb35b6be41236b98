package com.syrivel.android.uicomponents.menu.style;

import android.view.View;

import com.syrivel.android.uicomponents.menu.MenuItemStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies several styles to the same row, in the order added; each receives the view the
 * previous one returned.
 */
class MenuItemStyleComposite implements MenuItemStyle {

    private final List<MenuItemStyle> styles = new ArrayList<>();

    void add(MenuItemStyle style) {
        styles.add(style);
    }

    @Override
    public View applyTo(View v) {
        View view = v;
        for (MenuItemStyle style : styles) {
            view = style.applyTo(view);
        }
        return view;
    }
}
