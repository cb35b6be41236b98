/*
 * Opens booth context menus when a geozone of type "Booth" is clicked. onGeozoneClicked passes the
 * booth's foreign ID to createBoothContextMenu, which asks the map service's provider factory for
 * the exhibitors in that booth. With exactly one exhibitor, that exhibitor's booth menu opens at
 * once. Otherwise a list menu offers one item per exhibitor, and clicking an item builds and shows
 * that exhibitor's booth menu. The booth menu shows the exhibitor's name as its caption, switches
 * the visited caption for shortlisted booths that are visited, and has a detail button that opens
 * the exhibitor dialog.
 */
package com.syrivel.infrastructure.android.view.map.component;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.event.OnGeozoneClickedEvent;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.factory.MapViewBoothContextMenuCommandFactory;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.factory.MapViewExhibitorContextMenuCommandFactory;
import com.syrivel.domain.map.listener.GeozoneClickedListener;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;
import com.syrivel.domain.map.provider.ExhibitorProvider;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

import java.util.List;

public class RouteModeContextMenuComponent implements GeozoneClickedListener {
    private MapUIService mapService;
    private MapDialogBuilder dialogBuilder;
    private VisitableLocationRenderer locationDrawer;
    private MapViewContextMenuFactory contextMenuFactory;

    public RouteModeContextMenuComponent(MapUIService mapService,
                                         MapDialogBuilder dialogBuilder,
                                         VisitableLocationRenderer locationDrawer,
                                         MapViewContextMenuFactory contextMenuFactory) {
        this.mapService = mapService;
        this.dialogBuilder = dialogBuilder;
        this.locationDrawer = locationDrawer;
        this.contextMenuFactory = contextMenuFactory;
    }

    public void createBoothContextMenu(String boothForeignID) {
        MapDataProviderFactory providerFactory = mapService.getProviderFactory();
        ExhibitorProvider exhibitorDataProvider = providerFactory.createExhibitorDataProvider();

        List<Exhibitor> exhibitorsInBoothID = exhibitorDataProvider.getExhibitorsInBoothID(boothForeignID);

        // Zero exhibitors also take the else branch, so an empty list menu is shown.
        if (exhibitorsInBoothID.size() == 1) {
            ContextMenu menu = createContextMenuForExhibitor(exhibitorsInBoothID.get(0), contextMenuFactory);
            menu.show();
        } else {
            ContextMenu<MapViewExhibitorContextMenuCommandFactory> exhibitorContextMenu
                    = contextMenuFactory.createExhibitorContextMenu();

            MapViewExhibitorContextMenuCommandFactory contextMenuCommandFactory = exhibitorContextMenu.createContextMenuCommandFactory();

            // The loop variable is final so that each anonymous handler captures its own
            // exhibitor. The per-exhibitor menu is built only when its item is clicked.
            for (final Exhibitor exhibitor : exhibitorsInBoothID) {
                ContextMenuItemClickHandler handler = new ContextMenuItemClickHandler() {
                    @Override
                    public void onItemClick() {
                        ContextMenu menu = createContextMenuForExhibitor(exhibitor, contextMenuFactory);
                        menu.show();
                    }
                };

                ContextMenuCommand exhibitorMenuItemCommand = contextMenuCommandFactory.createExhibitorMenuItemCommand(exhibitor.getName(), handler);
                exhibitorContextMenu.executeCommand(exhibitorMenuItemCommand);
            }

            exhibitorContextMenu.show();
        }
    }

    /**
     * Builds the menu but does not show it; callers call show. Each step is a command from the
     * menu's own command factory, applied through executeCommand.
     */
    private ContextMenu createContextMenuForExhibitor(final Exhibitor exhibitor,
                                                      MapViewContextMenuFactory menuFactory) {

        ContextMenu<MapViewBoothContextMenuCommandFactory> contextMenu =
                menuFactory.createOnBoothClickContextMenu();

        MapViewBoothContextMenuCommandFactory contextMenuCommandFactory =
                contextMenu.createContextMenuCommandFactory();

        ContextMenuCommand setCaptionCmd = contextMenuCommandFactory.newSetCaptionCmd(exhibitor.getName());
        contextMenu.executeCommand(setCaptionCmd);

        MapDataProviderFactory providerFactory = mapService.getProviderFactory();
        VisitableBoothDataProvider boothDataProvider = providerFactory.createVisitableBoothProvider();

        // The caption switches to its unvisited form only when the booth is shortlisted, has a
        // stored record and is marked visited. Every other booth keeps the default caption.
        if (boothDataProvider.isBoothShortlisted(exhibitor.getBoothForeignID())) {
            VisitableBooth boothByForeignID = boothDataProvider.getVisitableBoothByForeignID(exhibitor.getBoothForeignID());
            if (boothByForeignID != null && boothByForeignID.isVisited()) {
                ContextMenuCommand setVisitedCaptionToUnvisited = contextMenuCommandFactory.newSetVisitedCaptionToUnvisited();
                contextMenu.executeCommand(setVisitedCaptionToUnvisited);
            }
        }

        ContextMenuCommand attachHandlerToSetAsVisitedButtonCmd = contextMenuCommandFactory.newAttachHandlerToSetAsVisitedButtonCmd(new ContextMenuItemClickHandler() {
            @Override
            public void onItemClick() {
            }
        });
        contextMenu.executeCommand(attachHandlerToSetAsVisitedButtonCmd);

        ContextMenuItemClickHandler handler = new ContextMenuItemClickHandler() {
            @Override
            public void onItemClick() {
                // The dialog is created when the button is clicked, not when the menu is built.
                Dialog viewExhibitorDialog = dialogBuilder.createViewExhibitorDialog(exhibitor.getId());
                viewExhibitorDialog.show();
            }
        };

        ContextMenuCommand attachHandlerToViewDetailButtonCmd = contextMenuCommandFactory.newAttachHandlerToViewDetailButtonCmd(handler);
        contextMenu.executeCommand(attachHandlerToViewDetailButtonCmd);

        return contextMenu;
    }

    /**
     * Flips a booth's visited state both in the provider and on the loaded VisitableBooth object.
     * The booth must exist, because a null result is dereferenced. The provider call depends on
     * the state before the flip: a visited booth is marked unvisited, and an unvisited one is
     * marked visited.
     */
    private void inverseBoothVisitedState(Exhibitor exhibitor) {
        MapDataProviderFactory providerFactory = mapService.getProviderFactory();
        VisitableBoothDataProvider boothDataProvider = providerFactory.createVisitableBoothProvider();

        VisitableBooth visitableBooth = boothDataProvider.getVisitableBoothByForeignID(exhibitor.getBoothForeignID());
        if (visitableBooth.isVisited()) {
            boothDataProvider.markBoothAsUnvisited(exhibitor.getBoothForeignID());
        } else {
            boothDataProvider.markBoothAsVisited(exhibitor.getBoothForeignID());
        }

        // Runs after the provider call, so the local object ends in the same state that was just
        // stored.
        visitableBooth.setVisited(!visitableBooth.isVisited());
    }

    @Override
    public void onGeozoneClicked(Geozone geozone) {
        // Null types are skipped, and only the exact string "Booth" opens a menu.
        if (geozone.getType() != null && geozone.getType().equals("Booth")) {
            createBoothContextMenu(geozone.getForeignID());
        }
    }

    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnGeozoneClickedEvent.class, this);
    }
}
