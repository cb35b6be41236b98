package com.syrivel.domain.menu;

/**
 * Runs when a context menu item is chosen.
 */
public interface ContextMenuItemClickHandler {

    void onItemClick();
}
