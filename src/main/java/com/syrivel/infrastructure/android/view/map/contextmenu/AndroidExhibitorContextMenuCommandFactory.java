/*
 * Makes one command per exhibitor that, when executed, appends an entry with the exhibitor's name
 * and click handler to the shared builder.
 */
package com.syrivel.infrastructure.android.view.map.contextmenu;

import com.syrivel.domain.map.factory.MapViewExhibitorContextMenuCommandFactory;
import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;

/**
 * Commands of the menu listing the exhibitors of a booth: one item per exhibitor.
 */
public class AndroidExhibitorContextMenuCommandFactory implements MapViewExhibitorContextMenuCommandFactory {

    private final ContextMenuBuilder builder;

    public AndroidExhibitorContextMenuCommandFactory(ContextMenuBuilder builder) {
        this.builder = builder;
    }

    @Override
    public ContextMenuCommand createExhibitorMenuItemCommand(final String exhibitorName, final ContextMenuItemClickHandler handler) {
        return new ContextMenuCommand() {
            @Override
            public void execute() {
                // Nothing is deduplicated: entries appear in the order the commands run, and a
                // null handler leaves the entry out when the menu is built.
                builder.addItem(exhibitorName, handler);
            }
        };
    }
}
