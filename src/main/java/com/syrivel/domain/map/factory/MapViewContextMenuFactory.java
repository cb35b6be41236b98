package com.syrivel.domain.map.factory;

import com.syrivel.domain.menu.ContextMenu;

/**
 * Creates the context menus opened from the map.
 */
public interface MapViewContextMenuFactory {

    /**
     * Menu listing the exhibitors of a booth.
     */
    ContextMenu<MapViewExhibitorContextMenuCommandFactory> createExhibitorContextMenu();

    /**
     * Menu of actions on one booth.
     */
    ContextMenu<MapViewBoothContextMenuCommandFactory> createOnBoothClickContextMenu();
}
