/*
 * Gives each map mode a factory that builds that mode's view builder only later, once a bus is
 * passed in. Both modes share the map service and event factory given here and differ only in the
 * builder class. Each createViewBuilder call makes a new builder wired to the bus it receives.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.infrastructure.android.view.map.viewbuilder.BrowsingModeViewBuilder;
import com.syrivel.infrastructure.android.view.map.viewbuilder.RouteModeViewBuilder;
import com.syrivel.infrastructure.android.view.map.viewbuilder.ViewBuilder;

/**
 * Gives the component factory of each map mode: browsing the floorplans, or following a route.
 */
public class MapModeFactory {

    private final MapUIService mapService;
    private final ViewEventFactory viewEventFactory;

    public MapModeFactory(MapUIService mapService, ViewEventFactory viewEventFactory) {
        this.mapService = mapService;
        this.viewEventFactory = viewEventFactory;
    }

    public MapComponentFactory newBrowsingModeFactory() {
        return new MapComponentFactory() {
            @Override
            public ViewBuilder createViewBuilder(EventBus eventBus) {
                return new BrowsingModeViewBuilder(viewEventFactory, eventBus, mapService);
            }
        };
    }

    /**
     * Navigation here is the route-following mode, and its builder is RouteModeViewBuilder.
     */
    public MapComponentFactory newNavigationModeFactory() {
        return new MapComponentFactory() {
            @Override
            public ViewBuilder createViewBuilder(EventBus eventBus) {
                return new RouteModeViewBuilder(viewEventFactory, eventBus, mapService);
            }
        };
    }
}
