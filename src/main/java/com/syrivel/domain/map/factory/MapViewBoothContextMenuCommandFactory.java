package com.syrivel.domain.map.factory;

import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

/**
 * Creates the commands that set up the booth menu.
 */
public interface MapViewBoothContextMenuCommandFactory {

    ContextMenuCommand newSetCaptionCmd(String caption);

    /**
     * Changes the visited item so that it offers to mark the booth as not visited.
     */
    ContextMenuCommand newSetVisitedCaptionToUnvisited();

    ContextMenuCommand newAttachHandlerToSetAsVisitedButtonCmd(ContextMenuItemClickHandler handler);

    ContextMenuCommand newAttachHandlerToViewDetailButtonCmd(ContextMenuItemClickHandler handler);
}
