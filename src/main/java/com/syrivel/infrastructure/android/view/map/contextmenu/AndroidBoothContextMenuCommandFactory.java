/*
 * Turns booth menu requests into deferred commands that fill a shared ContextMenuBuilder when they
 * are executed. The visited and view-detail items are created lazily by the first command that
 * touches them and are then reused, so a retitle and a later handler attach land on the same
 * entry. The route and clear-selection commands add a new entry on every execution instead.
 */
package com.syrivel.infrastructure.android.view.map.contextmenu;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.map.factory.MapViewBoothContextMenuCommandFactory;
import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;

/**
 * Commands of the menu of one booth. Each item appears once a handler is attached to it, in the
 * order the items were first touched by a command.
 */
public class AndroidBoothContextMenuCommandFactory implements MapViewBoothContextMenuCommandFactory {

    private final Context context;
    private final ContextMenuBuilder builder;
    /**
     * Null until a command first needs it; once created it stays in the builder for the life of
     * this factory.
     */
    private ContextMenuBuilder.Item visitedItem;
    private ContextMenuBuilder.Item viewDetailItem;

    public AndroidBoothContextMenuCommandFactory(Context context, ContextMenuBuilder builder) {
        this.context = context;
        this.builder = builder;
    }

    @Override
    public ContextMenuCommand newSetCaptionCmd(final String caption) {
        return new ContextMenuCommand() {
            @Override
            public void execute() {
                builder.setCaption(caption);
            }
        };
    }

    @Override
    public ContextMenuCommand newSetVisitedCaptionToUnvisited() {
        return new ContextMenuCommand() {
            @Override
            public void execute() {
                // If this runs first, it creates the item with the set-visited title and then
                // retitles it; a handler attached afterwards goes to the same entry.
                getVisitedItem().setTitle(context.getString(R.string.alert_bar_exhibitor_set_not_visited));
            }
        };
    }

    @Override
    public ContextMenuCommand newAttachHandlerToSetAsVisitedButtonCmd(final ContextMenuItemClickHandler handler) {
        return new ContextMenuCommand() {
            @Override
            public void execute() {
                // Until a handler is attached the item has none, and ContextMenuBuilder.buildMenu
                // skips it, so a retitle alone shows nothing.
                getVisitedItem().setHandler(handler);
            }
        };
    }

    @Override
    public ContextMenuCommand newAttachHandlerToViewDetailButtonCmd(final ContextMenuItemClickHandler handler) {
        return new ContextMenuCommand() {
            @Override
            public void execute() {
                getViewDetailItem().setHandler(handler);
            }
        };
    }

    /**
     * Item starting a route to the booth.
     */
    public ContextMenuCommand newAddRouteToItemCmd(final ContextMenuItemClickHandler handler) {
        return new ContextMenuCommand() {
            @Override
            public void execute() {
                // Unlike the lazy items, each execution appends another entry, so running this
                // command twice lists the route item twice.
                builder.addItem(context.getString(R.string.map_wayfinding_dialog_title), handler);
            }
        };
    }

    /**
     * Item clearing the selected booth.
     */
    public ContextMenuCommand newAddClearSelectionItemCmd(final ContextMenuItemClickHandler handler) {
        return new ContextMenuCommand() {
            @Override
            public void execute() {
                builder.addItem(context.getString(android.R.string.cancel), handler);
            }
        };
    }

    /**
     * Adds the item with a null handler, which keeps it hidden when the menu is built until
     * setHandler gives it one; its position is set by this first call.
     */
    private ContextMenuBuilder.Item getVisitedItem() {
        if (visitedItem == null) {
            visitedItem = builder.addItem(context.getString(R.string.alert_bar_exhibitor_set_visited), null);
        }
        return visitedItem;
    }

    private ContextMenuBuilder.Item getViewDetailItem() {
        if (viewDetailItem == null) {
            viewDetailItem = builder.addItem(context.getString(R.string.agenda_view_exhibitor_menu), null);
        }
        return viewDetailItem;
    }
}
