package com.syrivel.android.uicomponents.menu;

import android.view.View;

/**
 * Dresses a menu row view for one menu item (title, icon, badge, click).
 */
public interface MenuItemStyle {

    /**
     * Leaves the row as it is.
     */
    MenuItemStyle NULL = new MenuItemStyle() {
        @Override
        public View applyTo(View v) {
            return v;
        }
    };

    /**
     * @return the row view to show, normally v itself
     */
    View applyTo(View v);
}
