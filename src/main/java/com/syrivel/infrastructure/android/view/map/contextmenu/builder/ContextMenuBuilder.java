package com.syrivel.infrastructure.android.view.map.contextmenu.builder;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.syrivel.domain.menu.ContextMenuItemClickHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of a map context menu: a caption and items, kept until the activity opens the menu and
 * asks for it to be filled. Items are shown in the order they were added; an item without handler
 * is left out.
 */
public class ContextMenuBuilder {

    private String caption;
    private final List<Item> items = new ArrayList<Item>();

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Item addItem(String title, ContextMenuItemClickHandler handler) {
        Item item = new Item(title, handler);
        items.add(item);
        return item;
    }

    /**
     * Fills the menu the activity is opening. Choosing an item runs its handler.
     */
    public void buildMenu(ContextMenu menu, MenuInflater inflater) {
        if (caption != null) {
            menu.setHeaderTitle(caption);
        }
        int order = 0;
        for (final Item item : items) {
            if (item.handler == null) {
                continue;
            }
            MenuItem menuItem = menu.add(Menu.NONE, order, order, item.title);
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem clickedItem) {
                    item.handler.onItemClick();
                    return true;
                }
            });
            order++;
        }
    }

    /**
     * One menu entry; title and handler may change until the menu is built.
     */
    public static class Item {
        private String title;
        private ContextMenuItemClickHandler handler;

        Item(String title, ContextMenuItemClickHandler handler) {
            this.title = title;
            this.handler = handler;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setHandler(ContextMenuItemClickHandler handler) {
            this.handler = handler;
        }
    }
}
