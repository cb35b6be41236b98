/*
 * Turns a list of menu item styles into list adapters, one for the contextual toolbar menu and one
 * for the side bar. Each adapter gets the styles as an array along with the row layouts it uses.
 */
package com.syrivel.android.uicomponents.menu.adapter;

import android.content.Context;
import android.widget.SpinnerAdapter;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;

import java.util.List;

public class MenuAdapterFactory {

    /**
     * The contextual adapter gets two layouts, the action bar icon row and the side bar item row.
     */
    public static SpinnerAdapter newContextualMenuAdapter(Context context, List<MenuItemStyle> sidebarItemStyleList) {
        int rowResourceId = R.layout.menu_contextual_actionbar_icon;
        return new ContextualMenuAdapter(
                context,
                rowResourceId,
                R.layout.menu_sidebar_item,
                sidebarItemStyleList.toArray(new MenuItemStyle[sidebarItemStyleList.size()]));
    }

    public static SideBarAdapter newSideBarMenuAdapter(Context context, List<MenuItemStyle> sidebarItemStyleList){
        return new SideBarAdapter(
                context,
                R.layout.menu_sidebar_item,
                sidebarItemStyleList.toArray(new MenuItemStyle[sidebarItemStyleList.size()]));
    }
}
