/*
 * Collects the settings for a booth's context menu through chained setters, which may be called in
 * any order, and turns them into menu commands only when show runs. show sets the item order,
 * skips anything whose flag or handler is missing, and then asks the menu to open. The visited
 * item reads the booth's state from a provider at show time and builds a click handler that flips
 * that state.
 */
package com.syrivel.infrastructure.android.view.map.contextmenu;

import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.factory.MapViewBoothContextMenuCommandFactory;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;

/**
 * Booth menu of the browsing mode, set up fluently and then shown. Items always come in this
 * order: route to (only with way finding enabled), clear selection (only for the selected booth),
 * open exhibitor, visited.
 */
public class BrowsingModeContextMenuAggregate {

    private final MapDataProviderFactory providerFactory;
    private final ContextMenu<MapViewBoothContextMenuCommandFactory> menu;
    private final MapViewBoothContextMenuCommandFactory commands;

    /**
     * Each optional setting stays null or false until it is set; show treats null as not
     * requested.
     */
    private String caption;
    private boolean wayFindingEnabled;
    private boolean selectedBooth;
    private ContextMenuItemClickHandler routeToHandler;
    private ContextMenuItemClickHandler clearSelectionHandler;
    private ContextMenuItemClickHandler openExhibitorHandler;
    private Exhibitor visitedExhibitor;

    public BrowsingModeContextMenuAggregate(MapViewContextMenuFactory menuFactory, MapDataProviderFactory providerFactory) {
        this.providerFactory = providerFactory;
        // The menu and its command factory are created once here, so every command issued by show
        // goes to this menu's builder.
        this.menu = menuFactory.createOnBoothClickContextMenu();
        this.commands = menu.createContextMenuCommandFactory();
    }

    public BrowsingModeContextMenuAggregate setCaption(String caption) {
        this.caption = caption;
        return this;
    }

    public BrowsingModeContextMenuAggregate setWayFindingEnabled(boolean wayFindingEnabled) {
        this.wayFindingEnabled = wayFindingEnabled;
        return this;
    }

    public BrowsingModeContextMenuAggregate setIsSelectedBooth(boolean selectedBooth) {
        this.selectedBooth = selectedBooth;
        return this;
    }

    public BrowsingModeContextMenuAggregate addRouteToItem(ContextMenuItemClickHandler handler) {
        this.routeToHandler = handler;
        return this;
    }

    public BrowsingModeContextMenuAggregate addClearSelectionMenuItem(ContextMenuItemClickHandler handler) {
        this.clearSelectionHandler = handler;
        return this;
    }

    public BrowsingModeContextMenuAggregate addOpenExhibitorItem(ContextMenuItemClickHandler handler) {
        this.openExhibitorHandler = handler;
        return this;
    }

    /**
     * Adds the item toggling the visited state of the exhibitor. It offers "not visited" when the
     * exhibitor's booth is shortlisted and already visited.
     */
    public BrowsingModeContextMenuAggregate addVisitedMenuItem(Exhibitor exhibitor) {
        this.visitedExhibitor = exhibitor;
        return this;
    }

    public void show() {
        if (caption != null) {
            menu.executeCommand(commands.newSetCaptionCmd(caption));
        }
        // Route to and clear selection exist only in the Android booth menu.
        if (commands instanceof AndroidBoothContextMenuCommandFactory) {
            AndroidBoothContextMenuCommandFactory boothCommands = (AndroidBoothContextMenuCommandFactory) commands;
            // The flag and the handler are both needed: wayFindingEnabled set to true with no
            // handler adds nothing.
            if (wayFindingEnabled && routeToHandler != null) {
                menu.executeCommand(boothCommands.newAddRouteToItemCmd(routeToHandler));
            }
            // Likewise, a clear-selection handler is ignored unless the booth is the selected one.
            if (selectedBooth && clearSelectionHandler != null) {
                menu.executeCommand(boothCommands.newAddClearSelectionItemCmd(clearSelectionHandler));
            }
        }
        if (openExhibitorHandler != null) {
            menu.executeCommand(commands.newAttachHandlerToViewDetailButtonCmd(openExhibitorHandler));
        }
        if (visitedExhibitor != null) {
            // Runs after the view-detail command, so the visited entry follows the open-exhibitor
            // entry when both are created here for the first time.
            addVisitedItem(visitedExhibitor);
        }
        // Opened last, after every command has filled the builder.
        menu.show();
    }

    private void addVisitedItem(final Exhibitor exhibitor) {
        final VisitableBoothDataProvider boothProvider = providerFactory.createVisitableBoothProvider();
        // Read once here; the click handler below uses this snapshot, so it reverses the state the
        // menu showed even if the booth has changed since.
        final boolean visited = isVisited(boothProvider, exhibitor);
        // In the Android factory this retitles the lazily created item to the not-visited text;
        // when false, the default set-visited title stays.
        if (visited) {
            menu.executeCommand(commands.newSetVisitedCaptionToUnvisited());
        }
        menu.executeCommand(commands.newAttachHandlerToSetAsVisitedButtonCmd(new ContextMenuItemClickHandler() {
            @Override
            public void onItemClick() {
                // Example: a shortlisted, visited booth gives visited as true, so a click marks
                // the exhibitor not visited; any other case marks it visited.
                if (visited) {
                    boothProvider.markExhibitorAsNotVisited(exhibitor.getId());
                } else {
                    boothProvider.markExhibitorAsVisited(exhibitor.getId());
                }
            }
        }));
    }

    private static boolean isVisited(VisitableBoothDataProvider boothProvider, Exhibitor exhibitor) {
        String boothForeignID = exhibitor.getBoothForeignID();
        // A booth that is not shortlisted counts as unvisited without being looked up.
        if (!boothProvider.isBoothShortlisted(boothForeignID)) {
            return false;
        }
        VisitableBooth booth = boothProvider.getVisitableBoothByForeignID(boothForeignID);
        // Guards both levels: a missing booth and a null visited flag both give false.
        return booth != null && Boolean.TRUE.equals(booth.isVisited());
    }
}
