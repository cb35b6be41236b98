/*
 * Route-mode booth menus are built here from the exhibitors that the map service's provider
 * factory returns for a booth. createBoothContextMenu either shows one exhibitor's menu at once,
 * or shows a list whose items build that menu only when clicked. Each exhibitor menu is put
 * together by running commands from its own command factory. Its visited button calls
 * inverseBoothVisitedState, which reads the stored flag, writes the opposite through the booth
 * provider, and copies it onto the matching booths of the model's current route. Apart from its
 * collaborators, the presenter keeps no state between calls.
 */
package com.syrivel.domain.map.presenter;

import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.factory.MapViewBoothContextMenuCommandFactory;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.factory.MapViewExhibitorContextMenuCommandFactory;
import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.model.RouteModeUIModel;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;
import com.syrivel.domain.map.provider.ExhibitorProvider;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

import java.util.List;

/**
 * Booth menu of route mode: open the exhibitor, or mark its booth as visited or not visited. The
 * change of visited state is also applied to the booth of the current route. The route shapes do
 * not show the visited state, so the location renderer is not used.
 */
public class RouteModeContextMenuPresenter {

    private final MapUIService mapService;
    private final MapDialogBuilder dialogBuilder;
    private final RouteModeUIModel model;
    private final MapViewContextMenuFactory contextMenuFactory;

    public RouteModeContextMenuPresenter(MapUIService mapService, MapDialogBuilder dialogBuilder, RouteModeUIModel model,
                                         VisitableLocationRenderer locationRenderer, MapViewContextMenuFactory contextMenuFactory) {
        this.mapService = mapService;
        this.dialogBuilder = dialogBuilder;
        this.model = model;
        this.contextMenuFactory = contextMenuFactory;
    }

    /**
     * With one exhibitor its menu opens directly; otherwise a list of the booth's exhibitors is
     * shown first.
     */
    public void createBoothContextMenu(String boothForeignID) {
        ExhibitorProvider exhibitorProvider = mapService.getProviderFactory().createExhibitorDataProvider();
        List<Exhibitor> exhibitorsInBooth = exhibitorProvider.getExhibitorsInBoothID(boothForeignID);

        // Any count other than one, zero included, takes the list branch; with zero exhibitors the
        // list is shown with no items.
        if (exhibitorsInBooth.size() == 1) {
            createContextMenuForExhibitor(exhibitorsInBooth.get(0)).show();
        } else {
            ContextMenu<MapViewExhibitorContextMenuCommandFactory> exhibitorContextMenu = contextMenuFactory.createExhibitorContextMenu();
            MapViewExhibitorContextMenuCommandFactory commandFactory = exhibitorContextMenu.createContextMenuCommandFactory();

            // The loop variable is final so each anonymous handler captures its own exhibitor; an
            // exhibitor's menu is built only when its list item is clicked, not while the list is
            // filled.
            for (final Exhibitor exhibitor : exhibitorsInBooth) {
                exhibitorContextMenu.executeCommand(commandFactory.createExhibitorMenuItemCommand(exhibitor.getName(),
                        new ContextMenuItemClickHandler() {
                            @Override
                            public void onItemClick() {
                                createContextMenuForExhibitor(exhibitor).show();
                            }
                        }));
            }
            exhibitorContextMenu.show();
        }
    }

    /**
     * Builds the menu of one exhibitor, not yet shown.
     */
    private ContextMenu<MapViewBoothContextMenuCommandFactory> createContextMenuForExhibitor(final Exhibitor exhibitor) {
        ContextMenu<MapViewBoothContextMenuCommandFactory> contextMenu = contextMenuFactory.createOnBoothClickContextMenu();
        MapViewBoothContextMenuCommandFactory commandFactory = contextMenu.createContextMenuCommandFactory();

        contextMenu.executeCommand(commandFactory.newSetCaptionCmd(exhibitor.getName()));

        VisitableBoothDataProvider boothDataProvider = mapService.getProviderFactory().createVisitableBoothProvider();
        // Only shortlisted booths are looked up; for any other booth, and when the lookup gives
        // null, the visited button keeps its default caption.
        if (boothDataProvider.isBoothShortlisted(exhibitor.getBoothForeignID())) {
            VisitableBooth booth = boothDataProvider.getVisitableBoothByForeignID(exhibitor.getBoothForeignID());
            // Boolean.TRUE.equals treats a null visited flag like false, so only a flag that is
            // exactly true switches the caption to the unvisited wording.
            if (booth != null && Boolean.TRUE.equals(booth.isVisited())) {
                contextMenu.executeCommand(commandFactory.newSetVisitedCaptionToUnvisited());
            }
        }

        // The handler passes only the booth ID; the stored state is read again at click time, not
        // captured when the menu is built.
        contextMenu.executeCommand(commandFactory.newAttachHandlerToSetAsVisitedButtonCmd(new ContextMenuItemClickHandler() {
            @Override
            public void onItemClick() {
                inverseBoothVisitedState(exhibitor.getBoothForeignID());
            }
        }));

        contextMenu.executeCommand(commandFactory.newAttachHandlerToViewDetailButtonCmd(new ContextMenuItemClickHandler() {
            @Override
            public void onItemClick() {
                dialogBuilder.createViewExhibitorDialog(exhibitor.getId()).show();
            }
        }));

        return contextMenu;
    }

    /**
     * Stores the opposite visited state. A booth that is not a visitable booth is left as it is.
     */
    private void inverseBoothVisitedState(String boothForeignID) {
        MapDataProviderFactory providerFactory = mapService.getProviderFactory();
        VisitableBoothDataProvider boothDataProvider = providerFactory.createVisitableBoothProvider();

        VisitableBooth storedBooth = boothDataProvider.getVisitableBoothByForeignID(boothForeignID);
        // A booth the provider does not know as visitable ends the toggle here, so neither storage
        // nor the route is touched.
        if (storedBooth == null) {
            return;
        }

        // The new state is the negation of the stored flag, with null counted as not visited: null
        // or false gives true and markBoothAsVisited, while true gives false and
        // markBoothAsUnvisited.
        boolean visited = !Boolean.TRUE.equals(storedBooth.isVisited());
        if (visited) {
            boothDataProvider.markBoothAsVisited(boothForeignID);
        } else {
            boothDataProvider.markBoothAsUnvisited(boothForeignID);
        }

        // The model may have no route; when it has one, every route booth whose foreign ID matches
        // gets the same new flag, duplicates included, so the route's booth objects agree with
        // what was stored.
        Route route = model.getCurrentRoute();
        if (route != null) {
            for (VisitableBooth routeBooth : route.getBooths()) {
                if (routeBooth.getForeignID().equals(boothForeignID)) {
                    routeBooth.setVisited(visited);
                }
            }
        }
    }
}
