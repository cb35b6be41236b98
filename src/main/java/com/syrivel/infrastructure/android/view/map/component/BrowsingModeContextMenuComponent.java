/*
 * Shows context menus for map geozones and starts way-finding from them, driven by events on the
 * bus passed to listenTo. A clicked booth with exactly one exhibitor opens that exhibitor's menu
 * directly. Any other booth first lists its exhibitors, and each list item opens that exhibitor's
 * menu. Rooms get a menu without exhibitor items. The component keeps the user's position and the
 * last search location from bus events. A route request whose destination is unreachable from the
 * current start swaps the location strategy, so the user's next location selection starts the
 * route.
 */
package com.syrivel.infrastructure.android.view.map.component;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnGeozoneClickedEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionChangedEvent;
import com.syrivel.domain.map.event.OnUserPositionLostEvent;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.factory.MapViewExhibitorContextMenuCommandFactory;
import com.syrivel.domain.map.listener.GeozoneClickedListener;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.domain.map.listener.UserPositionChangedEventListener;
import com.syrivel.domain.map.listener.UserPositionLostEventListener;
import com.syrivel.domain.map.provider.ExhibitorProvider;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.map.utils.PositionResolver;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.map.contextmenu.BrowsingModeContextMenuAggregate;

import java.util.List;

public class BrowsingModeContextMenuComponent implements
    GeozoneClickedListener,
    UserPositionChangedEventListener,
    UserLocationSelectedListener,
    SearchLocationSelectedListener,
    UserPositionLostEventListener {

    /**
     * The room menu compares a geozone's foreign ID to this constant to decide whether to flag it
     * as the selected booth.
     */
    public static final String INVALID_BOOTH_FOREIGN_ID = "";

    private EventBus eventBus;
    private MapViewContextMenuFactory contextMenuFactory;
    private MapDialogBuilder dialogBuilder;
    private MapUIService service;
    private boolean wayFindingEnabled;
    private EventFactory eventFactory;
    private Context context;
    private MapDataProviderFactory providerFactory;
    /**
     * Start point for routes. It begins as a null position and is replaced by position changed or
     * lost events and by the default location strategy.
     */
    private MapPosition currentUserPosition;
    /**
     * Decides what a user location selection does. The default stores it as the current position,
     * and a route request can replace it for one selection.
     */
    private LocationSelectedStrategy currentStrategy;
    /**
     * A booth is flagged as selected when its resolved position equals this value. A cleared
     * search resets it to a null position.
     */
    private MapPosition searchLocationPosition;

    public BrowsingModeContextMenuComponent(
            MapViewContextMenuFactory contextMenuFactory,
            MapDialogBuilder dialogBuilder,
            MapUIService service,
            boolean wayFindingEnabled,
            EventFactory eventFactory,
            Context context) {

        this.contextMenuFactory = contextMenuFactory;
        this.dialogBuilder = dialogBuilder;
        this.service = service;
        this.wayFindingEnabled = wayFindingEnabled;
        this.eventFactory = eventFactory;
        this.context = context;
        this.providerFactory =  service.getProviderFactory();
        this.currentUserPosition = MapPosition.newNullPosition();
        this.currentStrategy = createDefaultStrategy();
        this.searchLocationPosition = MapPosition.newNullPosition();
    }

    @Override
    public void onGeozoneClicked(Geozone geozone) {
        resolveContextMenu(geozone);
    }

    private void resolveContextMenu(Geozone geozone) {
        // Calling equals on the literal is null-safe for a missing type, and geozones of any other
        // type show no menu.
        if ("Booth".equals(geozone.getType())) {
            showBoothContextMenu(geozone);
        }
        else if ("Room".equals(geozone.getType())) {
            showRoomContextMenu(geozone);
        }
    }

    private void showBoothContextMenu(final Geozone geozone) {

        ExhibitorProvider exhibitorProvider = providerFactory.createExhibitorDataProvider();
        List<Exhibitor> exhibitorsInBoothID = exhibitorProvider.getExhibitorsInBoothID(geozone.getForeignID());

        // Only exactly one exhibitor skips the list. With zero exhibitors the loop adds nothing
        // and an empty exhibitor menu is still shown.
        if (exhibitorsInBoothID.size() == 1) {
            showBoothContextMenuForExhibitor(geozone, exhibitorsInBoothID.get(0));
        }
        else {
            ContextMenu<MapViewExhibitorContextMenuCommandFactory> exhibitorContextMenu = contextMenuFactory.createExhibitorContextMenu();
            MapViewExhibitorContextMenuCommandFactory contextMenuCommandFactory = exhibitorContextMenu.createContextMenuCommandFactory();
            for(final Exhibitor exhibitor : exhibitorsInBoothID) {
                // Each handler captures its own final exhibitor, so an item opens the menu of the
                // exhibitor it was built for.
                ContextMenuItemClickHandler handler = new ContextMenuItemClickHandler() {
                    @Override
                    public void onItemClick() {
                        showBoothContextMenuForExhibitor(geozone, exhibitor);
                    }
                };
                exhibitorContextMenu.executeCommand(contextMenuCommandFactory.createExhibitorMenuItemCommand(exhibitor.getName(), handler));
            }
            exhibitorContextMenu.show();
        }
    }

    private void showRoomContextMenu(final Geozone geozone) {
        BrowsingModeContextMenuAggregate menu = new BrowsingModeContextMenuAggregate(contextMenuFactory, providerFactory);
        // This local always holds the constant, so a room is flagged as selected only when its
        // foreign ID equals INVALID_BOOTH_FOREIGN_ID.
        String selectedGeozoneForeignID = BrowsingModeContextMenuComponent.INVALID_BOOTH_FOREIGN_ID;

        menu
                .setCaption(geozone.getName())
                .setWayFindingEnabled(wayFindingEnabled)
                .setIsSelectedBooth(geozone.getForeignID().equals(selectedGeozoneForeignID))
                .addRouteToItem(createRouteToMenuItemHandler(geozone, null))
                .addClearSelectionMenuItem(createClearSelectionMenuHandler())
                .show();
    }

    private void showBoothContextMenuForExhibitor(final Geozone geozone, final Exhibitor exhibitor) {
        BrowsingModeContextMenuAggregate menu = new BrowsingModeContextMenuAggregate(contextMenuFactory, providerFactory);

        PositionResolver positionResolver = new MapPositionResolver(context);
        // The booth's position is resolved from its foreign ID so it can be compared with the last
        // search location.
        MapPosition mapPosition = positionResolver.newPositionFromGeozone(geozone.getForeignID());

        boolean isBoothSelected = mapPosition.equals(searchLocationPosition);

        menu
                .setCaption(exhibitor.getName())
                .setWayFindingEnabled(wayFindingEnabled)
                .setIsSelectedBooth(isBoothSelected)
                .addRouteToItem(createRouteToMenuItemHandler(geozone, exhibitor.getName()))
                .addClearSelectionMenuItem(createClearSelectionMenuHandler())
                .addOpenExhibitorItem(createOpenExhibitorHandler(exhibitor))
                .addVisitedMenuItem(exhibitor)
                .show();
    }

    private ContextMenuItemClickHandler createClearSelectionMenuHandler() {
        return new ContextMenuItemClickHandler() {
            @Override
            public void onItemClick() {
                // Uses the bus field set in listenTo, so listenTo must run before any item is
                // clicked.
                eventBus.push(eventFactory.newOnBoothSelectionClearedEvent());
            }
        };
    }

    private ContextMenuItemClickHandler createOpenExhibitorHandler(final Exhibitor exhibitor) {
        return new ContextMenuItemClickHandler() {
            @Override
            public void onItemClick() {
                Dialog viewExhibitorDialog = dialogBuilder.createViewExhibitorDialog(exhibitor.getId());
                viewExhibitorDialog.show();
            }
        };
    }

    private ContextMenuItemClickHandler createRouteToMenuItemHandler(final Geozone geozone, String exhibitorName) {
        // Start and destination are fixed when the menu is built. A position update that arrives
        // later does not change the start this handler uses.
        final MapPosition start = currentUserPosition;
        final MapPosition destination = (exhibitorName == null) ?
            service.resolveGeozonePosition(geozone.getForeignID()) :
            service.resolveGeozonePosition(geozone.getForeignID(), exhibitorName);

        return new ContextMenuItemClickHandler() {
            @Override
            public void onItemClick() {
                // The statistic is recorded on every click, whether or not the route can start at
                // once.
                StatisticSender.send(context, EventStatType.ROUTE_TO, "Map", geozone.getForeignID());
                if (destination.isReachableFrom(start)) {
                    eventBus.push(eventFactory.newOnWayFindingSelected(start, destination, null, false));
                }
                else {
                    // No usable start: ask the user for a location and route from it once selected
                    currentStrategy = new LocationSelectedStrategy() {
                        @Override
                        public void selectLocation(GeolocationPosition position) {
                            MapPosition userPosition = MapPosition.newPosition(position);
                            eventBus.push(eventFactory.newOnWayFindingSelected(userPosition, destination, null, false));
                            // Restores the default so only the first selection after the request
                            // triggers the route. The selected position is not stored as
                            // currentUserPosition on this path.
                            currentStrategy = createDefaultStrategy();
                        }
                    };

                    // The strategy is swapped before this request is pushed, so a location
                    // selected in response is handled by the routing strategy.
                    eventBus.push(eventFactory.createLocationRequestedEvent());
                }
            }
        };
    }

    private LocationSelectedStrategy createDefaultStrategy() {
        return new LocationSelectedStrategy() {
            @Override
            public void selectLocation(GeolocationPosition position) {
                // Stores the selected location as the start for later route handlers, without the
                // "my position" label that position events add.
                currentUserPosition = MapPosition.newPosition(position);
            }
        };
    }

    @Override
    public void listenTo(EventBus eventBus) {
        // Registers for every event type the listener methods handle, and only then stores the bus
        // that menu handlers push through.
        eventBus.register(OnGeozoneClickedEvent.class, this);
        eventBus.register(OnUserPositionChangedEvent.class, this);
        eventBus.register(OnUserLocationSelectedEvent.class, this);
        eventBus.register(OnSearchLocationSelectedEvent.class, this);
        eventBus.register(OnBoothSelectionClearedEvent.class, this);
        eventBus.register(OnUserPositionLostEvent.class, this);
        this.eventBus = eventBus;
    }

    @Override
    public void onUserPositionChanged(GeolocationPosition coord) {
        // Labels the start with the "my position" string so route events carry a display name for
        // it.
        currentUserPosition = MapPosition.newPosition(coord, context.getString(R.string.map_wayfinding_my_position_button));
    }

    @Override
    public void onUserLocationSelected(GeolocationPosition geolocationPosition, boolean shouldLoadFloor, boolean isSavedState) {
        // The result depends on which strategy is current: either the location is stored, or a
        // pending route is started.
        currentStrategy.selectLocation(geolocationPosition);
    }

    @Override
    public void onSearchLocationSelected(MapPosition position, SharedLocation sharedLocation, boolean isSavedState) {
        this.searchLocationPosition = position;
    }

    @Override
    public void onSearchLocationCleared() {
        this.searchLocationPosition = MapPosition.newNullPosition();
    }

    @Override
    public void onUserPositionLost(GeolocationPosition lastKnownLocation, boolean shouldLoadFloor, boolean isSavedState) {
        // A lost position keeps the last known location as the start, so route-to items built
        // afterwards can still use it.
        currentUserPosition = MapPosition.newPosition(lastKnownLocation, context.getString(R.string.map_wayfinding_my_position_button));
    }

    /**
     * Lets a route request redirect the next location selection without adding flags to
     * onUserLocationSelected.
     */
    private interface LocationSelectedStrategy {
        void selectLocation(GeolocationPosition position);
    }
}
