/*
 * Wires the route-mode map menu and the geolocation toggle button to a shared event bus, and
 * switches the toggle's icon when position events arrive. The constructor plugs the component into
 * the bus, and listenTo registers it for position-changed and location-selected events on whatever
 * bus is passed in. initRouteModeMenuComponent must be called once the view is inflated; it builds
 * the menu presenter and prepares the toggle button. A position change shows the active
 * geolocation icon, and a location selection shows the inactive one.
 */
package com.syrivel.infrastructure.android.view.map;

import android.view.View;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionChangedEvent;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.domain.map.listener.UserPositionChangedEventListener;
import com.syrivel.domain.map.presenter.RouteModeMenuPresenter;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.view.RouteModeMenuView;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

public class RouteModeMapComponent implements UserLocationSelectedListener,
        UserPositionChangedEventListener {
    private View view;
    private EventBus eventBus;
    private ViewEventFactory viewFactory;
    private MapUIService mapService;

    public RouteModeMapComponent(View view, EventBus eventBus, ViewEventFactory viewEventFactory, MapUIService services){
        this.view = view;
        this.eventBus = eventBus;
        this.viewFactory = viewEventFactory;
        this.mapService = services;
        // The component is plugged in before initRouteModeMenuComponent runs, so events can arrive
        // first; the handlers look the button up in the view themselves and do not depend on that
        // init.
        eventBus.plug(this);
    }

    public void initRouteModeMenuComponent() {
        RouteModeMenuView menu = (RouteModeMenuView) view.findViewById(R.id.mapMenuView);
        RouteModeMenuPresenter presenter = new RouteModeMenuPresenter(menu, viewFactory,
                eventBus, mapService);
        // The presenter joins the bus before the menu gets it, so it can receive events as soon as
        // the menu can call it.
        eventBus.plug(presenter);
        menu.setPresenter(presenter);

        initLocationToggleButton();
    }

    private void initLocationToggleButton(){
        GeolocationToggleButton locateMeToggleButton =
                (GeolocationToggleButton) view.findViewById(R.id.mapToggleButtonMenu);
        // The button gets the bus and the event factory before it is plugged in, so it is fully
        // set up before it can react to events.
        locateMeToggleButton.setEventBus(eventBus);
        locateMeToggleButton.setEventFactory(viewFactory);
        eventBus.plug(locateMeToggleButton);
    }

    @Override
    public void onUserPositionChanged(GeolocationPosition coord) {
        // The button is looked up by id on each event rather than cached, so every handler needs
        // R.id.mapToggleButtonMenu to exist in the view.
        GeolocationToggleButton locateMeToggleButton =
                (GeolocationToggleButton) view.findViewById(R.id.mapToggleButtonMenu);
        locateMeToggleButton.setActiveGeolocationIcon();
    }

    @Override
    public <T extends EventBus> void listenTo(T eventBus) {
        eventBus.register(OnUserPositionChangedEvent.class, this);
        eventBus.register(OnUserLocationSelectedEvent.class, this);
    }

    @Override
    public void onUserLocationSelected(
            GeolocationPosition geolocationPosition,
            boolean shouldLoadFloor,
            boolean isSavedState) {
        GeolocationToggleButton locateMeToggleButton =
                (GeolocationToggleButton) view.findViewById(R.id.mapToggleButtonMenu);
        locateMeToggleButton.setNotActiveGeolocationIcon();
    }
}
