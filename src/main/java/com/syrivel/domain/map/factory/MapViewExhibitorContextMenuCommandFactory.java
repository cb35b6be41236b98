package com.syrivel.domain.map.factory;

import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

/**
 * Creates the commands that fill the exhibitor list menu.
 */
public interface MapViewExhibitorContextMenuCommandFactory {

    /**
     * Adds an item with the exhibitor's name; the handler runs when it is chosen.
     */
    ContextMenuCommand createExhibitorMenuItemCommand(String exhibitorName, ContextMenuItemClickHandler handler);
}
